/*
 * Plain holder for the payment screen's views (the method grid, the options list and its
 * container, the text fields and the submit button), so code that fills or updates the screen
 * reads them from one object instead of looking them up again. It has no methods; every field is
 * public and null until assigned.
 */
package alnovio;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.infra.fragments.payment.PaymentMethodGridView;
import com.telletia.infra.fragments.payment.PaymentsOptionsListView;
import com.telletia.infra.ui.components.EnhancedTextView;

public class PaymentViewHolder
{	
	public PaymentMethodGridView paymentGrid;
	public EnhancedTextView title;
	public LinearLayout optionsContainer;
	public PaymentsOptionsListView optionsList;
	
	public RelativeLayout container;
	
	public TextView balance;
	public TextView total;
	public TextView message;
	public TextView label;
	public TextView hint;
	
	public Button submitButton;
}
