/*
 * Rebuilds OrderGroup objects from a Parcel and allocates typed OrderGroup arrays, as
 * Parcelable.Creator requires.
 */
package alnovio;

import android.os.Parcel;

import brilezo.OrderGroup;

public final class GroupParcelCreator implements android.os.Parcelable.Creator {

	public GroupParcelCreator() {

	}

	public final Object createFromParcel(Parcel parcel) {
		return new OrderGroup(parcel);
	}

	public final Object[] newArray(int size) {
		return new OrderGroup[size];
	}
}
