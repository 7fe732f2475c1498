/*
 * Routes clicks on the on-screen back button to the activity's onBackPressed, the same method the
 * system back key calls.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.PaymentMethodsActivity;

public final class PaymentMethodsBackListener implements android.view.View.OnClickListener {
	private PaymentMethodsActivity activity;
	
	public PaymentMethodsBackListener(PaymentMethodsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
