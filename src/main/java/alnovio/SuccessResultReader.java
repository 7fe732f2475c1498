/*
 * Implements PaymentSuccessDetails by reading each field of a successful payment from the wrapped
 * PaymentResult under a fixed key. Text fields go through getStringOf, while the flags, the count
 * and the amounts use the getBoolean, getInteger and getFloat helpers. How a missing or malformed
 * value is treated depends on those helpers.
 */
package alnovio;

import brilezo.PaymentResult;

public class SuccessResultReader implements PaymentSuccessDetails {

	public SuccessResultReader(brilezo.PaymentResult paymentResult) {
		params = paymentResult;
	}

	public String getOrderId() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.success.param.orderId");
	}

	public String getCredits() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.success.param.credits");
	}

	@Override
	public String getTitle() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.success.param.title");
	}

	@Override
	public String getSms() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.success.param.sms");
	}

	@Override
	public String getHelp() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.success.param.help");
	}

	@Override
	public String getDescription() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.success.param.description");
	}

	@Override
	public String getCharge() {
		return PaymentResult
				.getStringOf(params, "com.telnerix.view.result.success.param.charge");
	}

	@Override
	public boolean isMmt() {
		return PaymentResult.getBoolean(params,
				"com.telnerix.view.result.success.param.isMMT");
	}

	@Override
	public boolean isPartial() {
		return PaymentResult.getBoolean(params,
				"com.telnerix.view.result.success.param.isPartial");
	}

	/**
	 * The count is read from the key nbMMT, not one named after the method.
	 */
	@Override
	public int getMmtCount() {
		return PaymentResult.getInteger(params,
				"com.telnerix.view.result.success.param.nbMMT");
	}

	@Override
	public float getBilledAmount() {
		return PaymentResult.getFloat(params,
				"com.telnerix.view.result.success.param.billedAmount");
	}

	@Override
	public float getPriceAmount() {
		return PaymentResult.getFloat(params,
				"com.telnerix.view.result.success.param.priceAmount");
	}

	@Override
	public float getOutPayPref() {
		return PaymentResult.getFloat(params,
				"com.telnerix.view.result.success.param.outPayPref");
	}

	@Override
	public float getOutPayUsd() {
		return PaymentResult.getFloat(params,
				"com.telnerix.view.result.success.param.outPayUSD");
	}

	/**
	 * The wrapped result; each getter reads it at call time, and nothing is cached here.
	 */
	brilezo.PaymentResult params;
}
