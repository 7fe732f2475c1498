/*
 * Task that passes a back press to the activity hosting the payment methods fragment, then returns
 * false.
 */
package alnovio;

final class CloseBackPressAction extends BooleanTask
{
	private PaymentMethodsFragment deb;
	
	CloseBackPressAction(PaymentMethodsFragment paymentMethodsFragment)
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
