/*
 * Parcelable payment outcome made of a success flag, an int status and a ContentValues map of
 * string-keyed result fields. Four reader objects wrap this instance to pull typed fields from the
 * map. toIntent turns the outcome into Intent extras, choosing which extras and which errorType
 * code to add from the success flag and the source key stored in the map. Parcel writing and
 * reading both keep the order: success as a string, status, then the map.
 */
package brilezo;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import alnovio.BundleParcelCreator;
import alnovio.ErrorDetailReader;
import alnovio.ErrorResultReader;
import alnovio.PaymentSuccessDetails;
import alnovio.SuccessResultReader;

public final class PaymentResult implements Parcelable {
	public static final Creator CREATOR = new BundleParcelCreator();
	private int status;
	private Boolean success;
	private final transient PaymentSuccessDetails paymentDetails = new SuccessResultReader(this);
	private final transient ErrorDetailReader errorDetails = new ErrorDetailReader(this);
	private final transient ErrorResultReader failureDetails = new ErrorResultReader(this);
	private final transient SuccessResultReader successDetails = new SuccessResultReader(this);
	private ContentValues values;

	public PaymentResult() {
		this(new ContentValues());
	}

	public PaymentResult(ContentValues values) {
		this.values = values;
	}

	/**
	 * Boolean.parseBoolean turns any string other than "true" in any case, including null, into
	 * false.
	 */
	private PaymentResult(Parcel parcel) {
		this.success = Boolean.parseBoolean(parcel.readString());
		this.status = parcel.readInt();
		this.values = (ContentValues)parcel.readParcelable(this.getClass().getClassLoader());
	}

	public PaymentResult(Parcel parcel, byte unused) {
		this(parcel);
	}

	/**
	 * A missing key gives an empty string rather than null, so the source comparisons in toIntent
	 * simply fail to match.
	 */
	private String getString(String key) {
		return this.values.containsKey(key) ? this.values.getAsString(key) : "";
	}

	public static String getStringOf(PaymentResult res, String key) {
		return res.getString(key);
	}
	/**
	 * Like getString, each static getter returns a fixed default (false, 0 or 0.0) for a missing
	 * key instead of null.
	 */
	public static Boolean getBoolean(PaymentResult res, String key) {
		return res.values.containsKey(key) ? res.values.getAsBoolean(key) : Boolean.valueOf(false);
	}
	public static Integer getInteger(PaymentResult res, String key) {
		return res.values.containsKey(key) ? res.values.getAsInteger(key) : Integer.valueOf(0);
	}
	public static Float getFloat(PaymentResult res, String key) {
		return res.values.containsKey(key) ? res.values.getAsFloat(key) : Float.valueOf(0.0F);
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setSuccess(Boolean success) {
		this.success = success;
	}

	/**
	 * Stores the cancel source together with the code and label, so for an unsuccessful result
	 * toIntent sets errorType 2.
	 */
	public final void setError(String code, String label) {
		this.values.put("com.telnerix.view.result.source", "com.telnerix.result.source.cancel");
		this.values.put("com.telnerix.view.result.error.param.code", code);
		this.values.put("com.telnerix.view.result.error.param.label", label);
	}

	public final boolean isSuccess() {
		return this.success.booleanValue();
	}

	public final int getStatus() {
		return this.status;
	}

	public final Intent toIntent() {
		Intent intent = new Intent();
		// In the success branch, credits and orderId are added only when the stored source equals
		// the fb success source; the payment extras that follow are added in every success case.
		if(this.isSuccess()) {
			if("com.telnerix.result.source.fb.success".equals(this.getString("com.telnerix.view.result.source"))) {
				intent.putExtra("credits", this.successDetails.getCredits());
				intent.putExtra("orderId", this.successDetails.getOrderId());
			}
			intent.putExtra("isPartial", this.paymentDetails.isPartial());
			intent.putExtra("isMMT", this.paymentDetails.isMmt());
			intent.putExtra("nbMT", this.paymentDetails.getMmtCount());
			intent.putExtra("billedAmount", this.paymentDetails.getBilledAmount());
			intent.putExtra("priceAmount", this.paymentDetails.getPriceAmount());
			intent.putExtra("outPayPref", this.paymentDetails.getOutPayPref());
			intent.putExtra("outPayUSD", this.paymentDetails.getOutPayUsd());
		} else {
			// A failure with the fb error source maps the reader's two checks to errorType 100 or
			// 101; if neither holds, no errorType extra is added.
			if("com.telnerix.result.source.fb.error".equals(this.getString("com.telnerix.view.result.source"))) {
				intent.putExtra("orderId",this.failureDetails.getOrderId());
				intent.putExtra("errorCode", this.failureDetails.getErrorCode());
				intent.putExtra("errorLabel", this.failureDetails.getFbErrorCode());
				if(this.failureDetails.isErrorCodeZero())
					intent.putExtra("errorType",100);
				else if(this.failureDetails.isErrorCodeOne())
					intent.putExtra("errorType",101);
			} else {
				// Other failures take the code and label from the error reader and map the source
				// to errorType 0, 1 or 2. An unknown or missing source adds no errorType.
				intent.putExtra("errorCode", this.errorDetails.getCode());
				intent.putExtra("errorLabel", this.errorDetails.getLabel());
				if("com.telnerix.result.source.error".equals(this.getString("com.telnerix.view.result.source")))
					intent.putExtra("errorType",0);
				else if("com.telnerix.result.source.halt".equals(this.getString("com.telnerix.view.result.source")))
					intent.putExtra("errorType",1);
				else if("com.telnerix.result.source.cancel".equals(this.getString("com.telnerix.view.result.source")))
					intent.putExtra("errorType",2);
			}
		}
		return intent;
	}

	public final PaymentSuccessDetails getPaymentDetails() {
		return this.paymentDetails;
	}

	public final int describeContents() {
		return 0;
	}

	public final ErrorDetailReader getErrorDetails() {
		return this.errorDetails;
	}

	/**
	 * Must write in the order the parcel constructor reads: success as a string, then status, then
	 * the map.
	 */
	public final void writeToParcel(Parcel out, int flags) {
		out.writeString(this.success.toString());
		out.writeInt(this.status);
		out.writeParcelable(this.values, flags);
	}
}
