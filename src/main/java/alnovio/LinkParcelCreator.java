/*
 * Rebuilds PaymentLink objects from a Parcel through its two-argument constructor and allocates
 * typed PaymentLink arrays.
 */
package alnovio;

import android.os.Parcel;

import brilezo.PaymentLink;

public final class LinkParcelCreator implements android.os.Parcelable.Creator {

	public final Object createFromParcel(Parcel parcel) {
		return new PaymentLink(parcel, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new PaymentLink[size];
	}
}
