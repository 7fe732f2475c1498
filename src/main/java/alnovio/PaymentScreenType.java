package alnovio;

/**
 * Represents the different types of screens in 
 * this flow
 */
public enum PaymentScreenType
{	
	OPTIONS,
	PAYMENT_METHODS
}
