/*
 * Wraps a PaymentResult and reads its error code, fbErrorCode and order id strings under fixed
 * keys; the two predicates test the error code text.
 */
package alnovio;

import brilezo.PaymentResult;

public class ErrorResultReader {

	public ErrorResultReader(brilezo.PaymentResult paymentResult) {
		params = paymentResult;
	}

	public String getErrorCode() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.error.param.errorCode");
	}

	public String getFbErrorCode() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.error.param.fbErrorCode");
	}

	public String getOrderId() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.error.param.orderId");
	}

	/**
	 * The literal sits on the left, so a missing (null) error code gives false instead of
	 * throwing.
	 */
	public boolean isErrorCodeOne() {
		return "1".equals(getErrorCode());
	}

	public boolean isErrorCodeZero() {
		return "0".equals(getErrorCode());
	}

	brilezo.PaymentResult params;
}
