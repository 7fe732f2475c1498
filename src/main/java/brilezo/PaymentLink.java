package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import alnovio.LinkParcelCreator;

/**
 * A link carried in a parcel; only its parcel form is used.
 */
public final class PaymentLink implements Parcelable {
	public static final Creator CREATOR = new LinkParcelCreator();
	private String url;

	private PaymentLink(Parcel parcel) {
		this.url = parcel.readString();
	}

	public PaymentLink(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel out, int flags) {
		out.writeString(this.url);
	}
}
