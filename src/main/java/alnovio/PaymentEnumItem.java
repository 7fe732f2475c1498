/*
 * Event for payment navigation that reports macro type 15 and returns its micro type cast to
 * PaymentNavigationType. Building it with any other enum type makes getMicroType throw
 * ClassCastException.
 */
package alnovio;

public final class PaymentEnumItem extends Event
{
	@Override
	public final Enum getMicroType()
	{
		return (PaymentNavigationType) microType;
	}


	public PaymentEnumItem(Enum mt)
	{
		super(mt);
	}


	@Override
	public final int getMacroType2()
	{
		return 15;
	}
}
