/*
 * Click listener for one payment option row. It keeps the row position and the payment method data
 * from bind time and passes both to the fragment's onPaymentOptionSelected. The adapter sets the
 * same instance on the row and on its button, so tapping either has the same effect.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.fragments.payment.PaymentsOptionsListView;
import com.telletia.infra.protocol.dataobjects.PaymentMethodData;

public final class PaymentOptionClickListener2 implements View.OnClickListener
{
	private PaymentsOptionsListView optionsList;
	private PaymentMethodData data;
	private int position;
	
	
	public PaymentOptionClickListener2(PaymentsOptionsListView optionsList, int position, PaymentMethodData data)
	{
		this.optionsList = optionsList;
		this.position = position;
		this.data = data;
	}
	
	
	@Override
	public final void onClick(View v)
	{
		PaymentsOptionsListView.getFragment(optionsList).onPaymentOptionSelected(position, data);
	}
}
