/*
 * BooleanTask that closes the payment-methods activity by calling finish when executed, and always
 * returns false.
 */
package alnovio;

import com.telletia.farmslot.screens.PaymentMethodsActivity;

public final class PaymentMethodsCloseAction extends BooleanTask {
	private PaymentMethodsActivity activity;
	
	public PaymentMethodsCloseAction(PaymentMethodsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final boolean execute() {
		activity.finish();
		return false;
	}
}
