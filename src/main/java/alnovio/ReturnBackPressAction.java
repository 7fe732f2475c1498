/*
 * Task that passes a back press to the activity hosting the payment methods fragment, then returns
 * false.
 */
package alnovio;

final class ReturnBackPressAction extends BooleanTask
{
	private PaymentMethodsFragment deb;
	
	ReturnBackPressAction(PaymentMethodsFragment paymentMethodsFragment)
	{
		deb = paymentMethodsFragment;
	}
	
	@Override
	protected final boolean execute() 
	{
		deb.getActivity().onBackPressed();
		return false;
	}
	
}
