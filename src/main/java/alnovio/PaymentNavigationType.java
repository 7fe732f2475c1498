/*
 * Navigation kinds for payment events, read back through PaymentEnumItem.getMicroType.
 */
package alnovio;

public enum PaymentNavigationType
{
	BACK(0);

	PaymentNavigationType(int value)
	{
	}
}
