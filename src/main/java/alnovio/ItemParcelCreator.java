/*
 * Rebuilds OrderParam objects from a Parcel and allocates typed OrderParam arrays, as
 * Parcelable.Creator requires.
 */
package alnovio;

import android.os.Parcel;

import brilezo.OrderParam;

public final class ItemParcelCreator implements android.os.Parcelable.Creator {

	public ItemParcelCreator() {

	}

	public final Object createFromParcel(Parcel parcel) {
		return new OrderParam(parcel);
	}

	public final Object[] newArray(int size) {
		return new OrderParam[size];
	}
}
