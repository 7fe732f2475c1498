/*
 * Rebuilds OrderItem objects from a Parcel and allocates typed OrderItem arrays, as the
 * Parcelable.Creator contract requires.
 */
package alnovio;

import android.os.Parcel;

import brilezo.OrderItem;

public final class ActionParcelCreator implements android.os.Parcelable.Creator {

	public ActionParcelCreator() {

	}

	public final Object createFromParcel(Parcel parcel) {
		return new OrderItem(parcel);
	}

	public final Object[] newArray(int size) {
		return new OrderItem[size];
	}
}
