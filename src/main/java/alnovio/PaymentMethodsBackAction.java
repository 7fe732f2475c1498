/*
 * Back handling for the payment-methods screen. When forced payment options are off, it turns them
 * on and reloads the methods. Once they are on, it returns to the method grid only if there is
 * more than one method. It always returns false.
 */
package alnovio;

import com.telletia.farmslot.screens.PaymentMethodsActivity;

public final class PaymentMethodsBackAction extends BooleanTask {
	private PaymentMethodsActivity activity;
	
	public PaymentMethodsBackAction(PaymentMethodsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final boolean execute() {
		if (!PaymentMethodsActivity.getForcePaymentOptions(activity)) {
			PaymentMethodsActivity.setForcePaymentOptions(activity, true);
			PaymentMethodsActivity.reloadPaymentMethodsFor(activity);
		} else if (activity.paymentMethods.size() > 1) {
			PaymentMethodsActivity.backToMethodGrid(activity);
		}
		
		return false;
	}
}
