/*
 * Holds the views of one payment option row so a recycled row needs no lookups. The adapter passes
 * it to the list view's initRowViews when a row is first inflated. Its constructor keeps nothing.
 */
package alnovio;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.farmslot.components.PaymentsOptionsListView;

/**
 * Holds the views of a ListView Payment Option Item
 *
 */
public final class PaymentOptionViewHolder
{
	public LinearLayout container; 
	public TextView col1;
	public TextView col2;
	public TextView col3;
	public TextView col4;
	public TextView col5;
	public Button button;

	public PaymentOptionViewHolder(PaymentsOptionsListView listView)
	{
	}
}
