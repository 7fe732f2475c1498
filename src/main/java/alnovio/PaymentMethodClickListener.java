/*
 * Click listener that holds one payment method code. A click finds the grid's fragment and selects
 * that code. The code is fixed at creation, so a row that is bound again needs a new listener.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.fragments.payment.PaymentMethodGridView;

public final class PaymentMethodClickListener implements View.OnClickListener 
{
	private PaymentMethodGridView gridView;
	private int code;
	
	
	PaymentMethodClickListener(PaymentMethodGridView gridView,int code) 
    {
		this.gridView = gridView;
		this.code = code;
    }
	
	
	@Override
	public final void onClick(View v)
	{
		PaymentMethodGridView.getFragment(gridView).selectMethod(code);		
	}
}
