/*
 * Rebuilds PaymentResult objects from a Parcel through its two-argument constructor and allocates
 * typed PaymentResult arrays.
 */
package alnovio;

import android.os.Parcel;

import brilezo.PaymentResult;

public final class BundleParcelCreator implements android.os.Parcelable.Creator {

	public final Object createFromParcel(Parcel parcel) {
		return new PaymentResult(parcel, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return (new PaymentResult[size]);
	}
}
