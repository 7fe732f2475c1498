/*
 * BooleanTask whose execute simply finishes the payment-methods activity and always reports false.
 */
package alnovio;

import com.telletia.farmslot.screens.PaymentMethodsActivity;

public final class PaymentMethodsExitAction extends BooleanTask {
	private PaymentMethodsActivity activity;
	
	public PaymentMethodsExitAction(PaymentMethodsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final boolean execute() {
		activity.finish();
		return false;
	}
}
