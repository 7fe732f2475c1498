// Stand-in for the Zong carrier-billing SDK's ZongPricePointsElement: one price point of a
// ZongPaymentRequest (item URL, amount, quantity, description, label), under the SDK's obfuscated
// getter names the code calls (b() amount, d() label).
package com.telnerix.android.engine.activities;

import android.os.Parcel;
import android.os.Parcelable;

import alnovio.PricePointsElementCreator;

public class ZongPricePointsElement implements Parcelable {
	public static final Parcelable.Creator CREATOR = new PricePointsElementCreator();

	private String itemUrl;
	private float amount;
	private int quantity;
	private String description;
	private String label;

	public ZongPricePointsElement(String itemUrl, float amount, int quantity, String description, String label) {
		this.itemUrl = itemUrl;
		this.amount = amount;
		this.quantity = quantity;
		this.description = description;
		this.label = label;
	}

	public ZongPricePointsElement(Parcel parcel, byte unused) {
		this.itemUrl = parcel.readString();
		this.amount = parcel.readFloat();
		this.quantity = parcel.readInt();
		this.description = parcel.readString();
		this.label = parcel.readString();
	}

	public float b() {
		return amount;
	}

	public String d() {
		return label;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(itemUrl);
		out.writeFloat(amount);
		out.writeInt(quantity);
		out.writeString(description);
		out.writeString(label);
	}
}
