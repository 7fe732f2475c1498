/*
 * Parcelable name/value pair with an extra flag kept as a string. Both writeToParcel and the
 * parcel constructor use the layout name, value, then the flag string.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import alnovio.ItemParcelCreator;

public final class OrderParam implements Parcelable {
	public static final Creator CREATOR = new ItemParcelCreator();
	private String isAndroidParam;
	private String name;
	private String value;

	public OrderParam() {
	}

	public OrderParam(Parcel parcel) {
		this.name = parcel.readString();
		this.value = parcel.readString();
		this.isAndroidParam = parcel.readString();
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getValue() {
		return this.value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final void setAndroidParam(String isAndroidParam) {
		this.isAndroidParam = isAndroidParam;
	}

	/**
	 * Boolean.valueOf(String) is true only for "true" in any letter case, so null, empty or any
	 * other text gives false. For example, "TRUE" yields true and "yes" yields false.
	 */
	public final boolean isAndroidParam() {
		return Boolean.valueOf(this.isAndroidParam).booleanValue();
	}

	public final int describeContents() {
		return 0;
	}

	public final String toString() {
		return new StringBuilder()
			.append("name:").append(this.name).append(" | ")
			.append("value:").append(this.value).append(" | ")
			.append("isAndroidParam:").append(this.isAndroidParam)
			.toString();
	}

	public final void writeToParcel(Parcel out, int flags) {
		out.writeString(this.name);
		out.writeString(this.value);
		out.writeString(this.isAndroidParam);
	}
}
