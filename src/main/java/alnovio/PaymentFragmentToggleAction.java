/*
 * Task that on its first run marks confirmation as required and requests the payment methods.
 * Later runs reset the selection only when more than one method is loaded.
 */
package alnovio;

final class PaymentFragmentToggleAction extends BooleanTask
{

	private PaymentMethodsFragment deb;
	
	
	PaymentFragmentToggleAction(PaymentMethodsFragment paymentMethodsFragment)
	{
		deb = paymentMethodsFragment;
	}
	
	
	@Override
	protected final boolean execute() 
	{
		if (!deb.confirmRequired)
        {        	
        	deb.confirmRequired = true;
        	deb.requestPaymentMethods();
        }
        else if (deb.paymentMethodData.size() > 1)
        {
        	// With one method or none, a later run does nothing.
        	deb.resetSelection();
        }
     
        return false;
	}

}
