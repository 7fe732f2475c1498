/*
 * Parcelable creator that rebuilds a ZongPricePointsElement from a Parcel through its byte-marked
 * constructor and allocates ZongPricePointsElement arrays of the requested size.
 */
package alnovio;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnerix.android.engine.activities.ZongPricePointsElement;

public final class PricePointsElementCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new ZongPricePointsElement(parcel, (byte) 0);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new ZongPricePointsElement[size];
  }
}
