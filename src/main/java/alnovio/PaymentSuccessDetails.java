package alnovio;

/**
 * The details of a successful payment, read from a PaymentResult.
 */
public interface PaymentSuccessDetails {
	String getTitle();

	String getSms();

	String getHelp();

	String getDescription();

	String getCharge();

	boolean isMmt();

	boolean isPartial();

	int getMmtCount();

	float getBilledAmount();

	float getPriceAmount();

	float getOutPayPref();

	float getOutPayUsd();
}
