/*
 * Reads the error code and label strings from a wrapped PaymentResult under fixed keys, with each
 * lookup going through PaymentResult.getStringOf.
 */
package alnovio;

import brilezo.PaymentResult;

public class ErrorDetailReader {

	public ErrorDetailReader(PaymentResult paymentResult) {
		params = paymentResult;
	}

	public String getCode() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.error.param.code");
	}

	public String getLabel() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.error.param.label");
	}

	PaymentResult params;
}
