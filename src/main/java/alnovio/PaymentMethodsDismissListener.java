/*
 * When the dialog it is attached to is dismissed, by any means, this calls onComplete on the
 * payment-methods activity.
 */
package alnovio;

import android.content.DialogInterface;

import com.telletia.farmslot.screens.PaymentMethodsActivity;

public final class PaymentMethodsDismissListener implements android.content.DialogInterface.OnDismissListener {
	private PaymentMethodsActivity activity;

	public PaymentMethodsDismissListener(PaymentMethodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.onComplete();
	}
}
