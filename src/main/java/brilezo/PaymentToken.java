/*
 * Parcelable wrapper around one token string, written and read as a single Parcel string.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import alnovio.QueryParcelCreator;

public final class PaymentToken implements Parcelable {
	public static final Creator CREATOR = new QueryParcelCreator();
	private String token;

	private PaymentToken(Parcel parcel) {
		this.token = parcel.readString();
	}

	/**
	 * Public route to the private parcel constructor; the byte argument is ignored.
	 */
	public PaymentToken(Parcel parcel, byte unused) {
		this(parcel);
	}

	public PaymentToken(String token) {
		this.token = token;
	}

	public final String getToken() {
		return this.token;
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel out, int flags) {
		out.writeString(this.token);
	}
}
