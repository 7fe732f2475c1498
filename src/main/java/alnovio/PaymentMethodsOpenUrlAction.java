/*
 * Opens the stored URL with an ACTION_VIEW intent from the payment-methods activity, leaving the
 * system to choose the handling app, and returns false. If no app can handle the URI,
 * startActivity throws ActivityNotFoundException.
 */
package alnovio;

import android.content.Intent;
import android.net.Uri;

import com.telletia.farmslot.screens.PaymentMethodsActivity;

public final class PaymentMethodsOpenUrlAction extends BooleanTask {
	private PaymentMethodsActivity activity;
	private final String url;
	
	public PaymentMethodsOpenUrlAction(PaymentMethodsActivity activity, String url) {
		super();
		this.activity = activity;
		this.url = url;
	}

	@Override
	protected final boolean execute() {
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		activity.startActivity(intent);
		return false;
	}
}
