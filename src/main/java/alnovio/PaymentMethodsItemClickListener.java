/*
 * Makes a tap anywhere on a payment-option row act like a tap on that row's button. Each row
 * view's tag must hold a PaymentOptionViewHolder, or the cast throws.
 */
package alnovio;

import android.view.View;
import android.widget.AdapterView;

import com.telletia.farmslot.screens.PaymentMethodsActivity;

public final class PaymentMethodsItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	public PaymentMethodsItemClickListener(PaymentMethodsActivity activity) {
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View button = ((PaymentOptionViewHolder)view.getTag()).button;
		button.performClick();
	}
}
