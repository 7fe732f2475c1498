/*
 * Sends a click on a payment option row to the list's activity, with the row position and the
 * payment method that were captured when the listener was created.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.components.PaymentsOptionsListView;
import com.telletia.infra.protocol.dataobjects.PaymentMethodData;

/**
 * Listens for payment methods click
 *
 */
public final class PaymentOptionClickListener implements View.OnClickListener
{
	private PaymentsOptionsListView listView;
	private int position;  
	private PaymentMethodData method; 
	public PaymentOptionClickListener(PaymentsOptionsListView listView, int position, PaymentMethodData method)
	{
		this.listView = listView;
		this.position = position;
		this.method = method;
	}

	@Override
	public void onClick(View v)
	{
		listView.act.selectPaymentOption(position, method);
	}
}
