/*
 * Parcelable creator that rebuilds a ZongPaymentRequest from a Parcel through its byte-marked
 * constructor and allocates ZongPaymentRequest arrays of the requested size.
 */
package alnovio;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnerix.android.engine.activities.ZongPaymentRequest;

public final class PaymentRequestCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new ZongPaymentRequest(parcel, (byte) 0);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new ZongPaymentRequest[size];
  }
}
