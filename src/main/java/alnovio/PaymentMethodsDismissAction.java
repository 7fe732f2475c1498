/*
 * Executing this task finishes the payment-methods activity. The result is always false, and it
 * holds no state besides the activity.
 */
package alnovio;

import com.telletia.farmslot.screens.PaymentMethodsActivity;

public final class PaymentMethodsDismissAction extends BooleanTask {
	private PaymentMethodsActivity activity;
	
	public PaymentMethodsDismissAction(PaymentMethodsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final boolean execute() {
		activity.finish();
		return false;
	}
}
