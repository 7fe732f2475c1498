/*
 * Parcelable order entry with name, value, label and description strings plus a list of OrderParam
 * sub-items. The parcel constructor reads in exactly the order writeToParcel writes: four strings,
 * the sub-item count, then a typed OrderParam array only when the count is positive. Changing
 * either side alone misaligns every later read.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import alnovio.ActionParcelCreator;

import java.util.ArrayList;

public final class OrderItem implements Parcelable {
	public static final Creator CREATOR = new ActionParcelCreator();
	private String name;
	private String value;
	private String label;
	private String description;
	private ArrayList subItems;

	public OrderItem() {
		this.subItems = new ArrayList();
	}

	public OrderItem(Parcel parcel) {
		this.name = parcel.readString();
		this.value = parcel.readString();
		this.label = parcel.readString();
		this.description = parcel.readString();
		int numItems = parcel.readInt();
		// With a count of 0 nothing more was written, so the list starts empty rather than null.
		if(numItems > 0) {
			OrderParam[] array = (OrderParam[])OrderParam.CREATOR.newArray(numItems);
			parcel.readTypedArray(array, OrderParam.CREATOR);
			this.subItems = new ArrayList();
			for(OrderParam item : array)
				this.subItems.add(item);
		} else {
			this.subItems = new ArrayList();
		}
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setSubItems(ArrayList items) {
		this.subItems = items;
	}

	public final String getValue() {
		return this.value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final int describeContents() {
		return 0;
	}

	public final ArrayList getSubItems() {
		return this.subItems;
	}

	public final void writeToParcel(Parcel out, int flags) {
		out.writeString(this.name);
		out.writeString(this.value);
		out.writeString(this.label);
		out.writeString(this.description);
		// Every element must be an OrderParam, since toArray into an OrderParam array otherwise
		// throws ArrayStoreException. A null list set through setSubItems fails here with
		// NullPointerException.
		int numItems = this.subItems.size();
		out.writeInt(numItems);
		if(numItems > 0)
			out.writeTypedArray((OrderParam[])this.subItems.toArray(new OrderParam[numItems]), flags);
	}
}
