/*
 * When executed, it calls finish on the payment-methods activity and returns false in every case.
 */
package alnovio;

import com.telletia.farmslot.screens.PaymentMethodsActivity;

public final class PaymentMethodsFinishAction extends BooleanTask {
	private PaymentMethodsActivity activity;
	
	public PaymentMethodsFinishAction(PaymentMethodsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final boolean execute() {
		activity.finish();
		return false;
	}
}
