/*
 * Rebuilds PaymentConfig objects from a Parcel through its two-argument constructor and allocates
 * typed PaymentConfig arrays.
 */
package alnovio;

import android.os.Parcel;

import brilezo.PaymentConfig;

public final class DataParcelCreator implements android.os.Parcelable.Creator {

	public final Object createFromParcel(Parcel parcel) {
		return new PaymentConfig(parcel, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new PaymentConfig[size];
	}
}
