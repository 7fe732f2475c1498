package alnovio;

import android.os.Parcel;

import brilezo.PaymentSession;

/**
 * Rebuilds PaymentSession objects from a Parcel through its two-argument constructor and allocates
 * typed PaymentSession arrays.
 */
public final class ValueParcelCreator implements android.os.Parcelable.Creator {

	public ValueParcelCreator() {

	}

	public final Object createFromParcel(Parcel parcel) {
		return new PaymentSession(parcel, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new PaymentSession[size];
	}
}
