/*
 * Rebuilds PaymentToken objects from a Parcel through its two-argument constructor and allocates
 * typed PaymentToken arrays.
 */
package alnovio;

import android.os.Parcel;

import brilezo.PaymentToken;

public final class QueryParcelCreator implements android.os.Parcelable.Creator {

	public QueryParcelCreator() {

	}

	public final Object createFromParcel(Parcel parcel) {
		return new PaymentToken(parcel, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new PaymentToken[size];
	}
}
