/*
 * Parcelable holder for a payment request, a transaction id and a callback URL, written to and
 * read from a Parcel in that same order.
 */
package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnerix.android.engine.activities.ZongPaymentRequest;

import alnovio.ValueParcelCreator;

public final class PaymentSession implements Parcelable {
	public static final Creator CREATOR = new ValueParcelCreator();
	private ZongPaymentRequest request;
	private String transactionId;
	private String callbackUrl;

	public PaymentSession() {
	}

	private PaymentSession(Parcel parcel) {
		// The request is read with this class's class loader, so its class must be loadable from
		// there for readParcelable to rebuild it.
		this.request = (ZongPaymentRequest)parcel.readParcelable(this.getClass().getClassLoader());
		this.transactionId = parcel.readString();
		this.callbackUrl = parcel.readString();
	}

	/**
	 * Public route to the private parcel constructor; the byte argument is ignored.
	 */
	public PaymentSession(Parcel parcel, byte unused) {
		this(parcel);
	}

	public final ZongPaymentRequest getRequest() {
		return this.request;
	}

	public final void setRequest(ZongPaymentRequest request) {
		this.request = request;
	}

	public final void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public final String getTransactionId() {
		return this.transactionId;
	}

	public final void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public final String getCallbackUrl() {
		return this.callbackUrl;
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(this.request, flags);
		out.writeString(this.transactionId);
		out.writeString(this.callbackUrl);
	}
}
