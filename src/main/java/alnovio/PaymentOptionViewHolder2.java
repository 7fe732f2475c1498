/*
 * Caches the views of one payment option row so a recycled row needs no view lookups.
 * PaymentsOptionsListView.initRow fills these fields; the constructor does not store its argument.
 */
package alnovio;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.infra.fragments.payment.PaymentsOptionsListView;

public final class PaymentOptionViewHolder2
{
	public LinearLayout row;
	
	public TextView titleText;
	public TextView subtitleText;
	public TextView infoText;
	public TextView detailText;
	public TextView statusText;
	
	public Button button;


	PaymentOptionViewHolder2(PaymentsOptionsListView optionsList)
	{
		
	}
}
