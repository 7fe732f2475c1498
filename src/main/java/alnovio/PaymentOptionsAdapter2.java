/*
 * List adapter for the options of one payment method, which is set through setPaymentMethod. It
 * inflates new rows or reuses tagged ones, shows either the status text or the info and detail
 * texts depending on whether any option has a bonus, then binds the option and sets a click
 * listener carrying the position and the method. Paddings and spacing are fixed at construction as
 * fractions of the screen helper's scale values.
 */
package alnovio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.fragments.payment.PaymentsOptionsListView;
import com.telletia.infra.protocol.dataobjects.PaymentMethodData;
import com.telletia.infra.protocol.dataobjects.PaymentOptionData;

public final class PaymentOptionsAdapter2 extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private PaymentsOptionsListView optionsList;
	private int horizontalPadding;
	private int verticalPadding;
	private int spacing;
	/**
	 * Null until setPaymentMethod is called; until then getCount returns 0, so no rows are
	 * requested.
	 */
	private PaymentMethodData paymentMethod;
	/**
	 * Recomputed by setPaymentMethod: true when at least one option has a non-null bonus.
	 */
	public boolean hideDetails;


	public PaymentOptionsAdapter2(PaymentsOptionsListView optionsList, Context context)
	{
		this.optionsList = optionsList;
		this.context = context;
		inflater = LayoutInflater.from(this.context);

		int screenWidth = AppGenManager.getInstance().getScreenHelper().scaleX;
		int screenHeight = AppGenManager.getInstance().getScreenHelper().scaleY;

		// For example, scaleX 800 and scaleY 480 give horizontal 40, vertical 96 and spacing 8;
		// the int casts drop any fraction.
		horizontalPadding = (int) (screenWidth * 0.05);
		verticalPadding = (int) (screenHeight * 0.2);
		spacing = (int)(screenWidth * 0.01);
	}


	@Override
	public final int getCount()
	{
		if (paymentMethod != null && paymentMethod.items != null)
		{
			return paymentMethod.items.size();
		}

		return 0;
	}


	@Override
	public final Object getItem(int position)
	{
		// Returns the boxed position, not the option data; the option is read from
		// paymentMethod.items by position.
		return position;
	}


	@Override
	public final long getItemId(int position)
	{
		return position;
	}


	@Override
	public final View getView(int position, View rowView, ViewGroup parent)
	{
		PaymentOptionViewHolder2 holder;

		// Init the UI elements
		if (rowView == null || rowView.getTag() == null)
		{
			// A null view or one without a tag is inflated anew; initRow sets the holder's views
			// and paddings before the holder is tagged.
			rowView = inflater.inflate(R.layout.options_grid_item, null);

			holder = new PaymentOptionViewHolder2(optionsList);

			PaymentsOptionsListView.initRow(rowView, holder, verticalPadding, horizontalPadding, spacing);

			rowView.setTag(holder);
		}
		else
		{
			holder = (PaymentOptionViewHolder2) rowView.getTag();
		}

		// True hides the status text; false hides the info and detail text. The other views are
		// shown again, since a recycled row may carry views hidden by an earlier bind.
		if (!hideDetails)
		{
			holder.infoText.setVisibility(View.GONE);
			holder.detailText.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.statusText.setVisibility(View.GONE);
			holder.infoText.setVisibility(View.VISIBLE);
			holder.detailText.setVisibility(View.VISIBLE);
		}

		// Set the On Click listener
		View.OnClickListener listener = new PaymentOptionClickListener2(optionsList, position, paymentMethod);
		// A new listener on every bind, so a reused row reports its current position. The same
		// listener goes on the row and on its button.
		rowView.setOnClickListener(listener);
		holder.button.setOnClickListener(listener);

		rowView.setTag(holder);

		// Bind the options items
		PaymentOptionData item = paymentMethod.items.get(position);
		// Position stays below items.size() because getCount reports that size.
		PaymentsOptionsListView.bindRowData(holder, item);

		return rowView;
	}
	
	
	// Payment method data
	public final void setPaymentMethod(PaymentMethodData value)
	{
		// value and value.items must be non-null, since the loop reads the size. This method does
		// not notify observers, so the caller refreshes the list.
		paymentMethod = value;

		hideDetails = false;
		// The loop does not stop early, but the result is the same: bonuses [null, x, null] give
		// true, and all null give false.
		for (int i = 0 ; i < value.items.size(); i++)
		{
			if (value.items.get(i).bonus != null)
			{
				hideDetails = true;
			}
		}
	}
}
