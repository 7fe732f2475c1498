/*
 * Parcelable group with a string id and a list of OrderItem entries. writeToParcel and the parcel
 * constructor share one layout: the id, the item count, then a typed OrderItem array that is
 * present only when the count is positive.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import alnovio.GroupParcelCreator;

import java.util.ArrayList;

public final class OrderGroup implements Parcelable {
	public static final Creator CREATOR = new GroupParcelCreator();
	private String id;
	private ArrayList items;

	public OrderGroup() {
		this.items = new ArrayList();
	}

	public OrderGroup(Parcel parcel) {
		this.id = parcel.readString();
		int numItems = parcel.readInt();
		// A count of zero or less means no array follows, so an empty list is created instead of
		// null.
		if(numItems > 0) {
			OrderItem[] array = (OrderItem[])OrderItem.CREATOR.newArray(numItems);
			parcel.readTypedArray(array, OrderItem.CREATOR);
			this.items = new ArrayList();
			for(OrderItem item : array)
				this.items.add(item);
		} else {
			this.items = new ArrayList();
		}
	}

	/**
	 * Returns the held list itself, so the caller's changes show up in the next writeToParcel.
	 */
	public final ArrayList getItems() {
		return this.items;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final String getId() {
		return this.id;
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel out, int flags) {
		out.writeString(this.id);
		int numItems = this.items.size();
		out.writeInt(numItems);
		if(numItems > 0)
			out.writeTypedArray((OrderItem[])this.items.toArray(new OrderItem[numItems]), flags);
	}
}
