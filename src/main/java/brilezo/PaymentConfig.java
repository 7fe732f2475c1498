package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import alnovio.DataParcelCreator;

/**
 * The payment service's base URL, against which action URLs are resolved.
 */
public final class PaymentConfig implements Parcelable {
	public static final Creator CREATOR = new DataParcelCreator();
	private String baseUrl;

	public PaymentConfig(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	private PaymentConfig(Parcel parcel) {
		this.baseUrl = parcel.readString();
	}

	public PaymentConfig(Parcel parcel, byte unused) {
		this(parcel);
	}

	/**
	 * An absolute URL is kept; a path is appended to the base URL with one slash between them.
	 */
	public final String resolveUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://"))
			return url;
		if (this.baseUrl.endsWith("/") && url.startsWith("/"))
			return this.baseUrl + url.substring(1);
		if (!this.baseUrl.endsWith("/") && !url.startsWith("/"))
			return this.baseUrl + "/" + url;
		return this.baseUrl + url;
	}

	public final String getDefaultUrl() {
		return this.baseUrl;
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel out, int flags) {
		out.writeString(this.baseUrl);
	}
}
