package alnovio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.PaymentsOptionsListView;
import com.telletia.infra.protocol.dataobjects.PaymentMethodData;
import com.telletia.infra.protocol.dataobjects.PaymentOptionData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 *	Adapt the listView data Specifying the different payment options available per Payment Method.
 */
public final class PaymentOptionsAdapter extends BaseAdapter
{
	/**
	 * The List View
	 */
	private PaymentsOptionsListView listView;

	/**
	 * The Layout's view
	 */
	private LayoutInflater inflater;

	/**
	 * Current Context
	 */
	private Context context;

	/**
	 * Indicates whether relevant rows should display an infoNote label on screen.
	 */
	public boolean hasNotes;

	/**
	 * the width of each of the row elements
	 */
	private int itemWidth;
	
	/**
	 * the height of each of the row elements
	 */
	private int itemHeight;

	/**
	 * the spacing between each of the row elements
	 */
	private int spacing;

	/**
	 * the text's font
	 */
	private int textSize;

	/**
	 * The current payment method selected, which we use to display the current payment options relative to that method.
	 */
	private PaymentMethodData method;

	/**
	 * Used for formatting currency
	 */
	private NumberFormat amountFormat;

	public PaymentOptionsAdapter(PaymentsOptionsListView _listView, Context _context)
	{
		this.listView = _listView;
		this.context = _context;
		this.inflater = LayoutInflater.from(this.context);
		// Sizes follow the loader's scale, e.g. scaleX 1000 and scaleY 600 give itemWidth 50,
		// itemHeight 120, spacing 10 and textSize 95.
		int dispWidth = AppManager.getInstance2().getScreenHelper().scaleX;
		int dispHeight = AppManager.getInstance2().getScreenHelper().scaleY ;
		this.itemWidth = (int) (dispWidth * 0.05);
		this.itemHeight = (int) (dispHeight * 0.2);
		this.spacing = (int)(dispWidth * 0.01);
		this.textSize = (int)(itemWidth * 1.9);
		// US grouping with at least two fraction digits, e.g. 1234.5 formats as "1,234.50".
		amountFormat = DecimalFormat.getIntegerInstance(Locale.US);
		amountFormat.setMinimumFractionDigits(2);
	}

	@Override
	public int getCount()
	{
		// The list shows zero rows until a method with a non-null items list is set.
		return this.method != null && this.method.items != null ? method.items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PaymentOptionViewHolder gridItem = null;
		// Rows reused through their tag skip initRowViews; only newly inflated rows are
		// initialized.
		if (convertView != null && convertView.getTag() != null)
		{
			gridItem = (PaymentOptionViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.options_grid_item, null);
			gridItem = new PaymentOptionViewHolder(listView);
			listView.initRowViews(convertView, gridItem, itemHeight, textSize, itemWidth, spacing);
			convertView.setTag(gridItem);
		}
		
		//apply a no info row layout
		if (!hasNotes)
		{
			gridItem.col3.setVisibility(View.GONE);
			gridItem.col4.setVisibility(View.GONE);
			gridItem.col5.setVisibility(View.VISIBLE);
		}
		else
		{
			gridItem.col3.setVisibility(View.VISIBLE);
			gridItem.col4.setVisibility(View.VISIBLE);
			gridItem.col5.setVisibility(View.GONE);
		}
		// A new listener on each bind makes the button carry this row's current position and
		// method.
		PaymentOptionClickListener paymentOptionClickListener = new PaymentOptionClickListener(listView, position, method);
		gridItem.button.setOnClickListener(paymentOptionClickListener);
		convertView.setTag(gridItem);
		
		//bind the row's object
		PaymentOptionData optionData = (PaymentOptionData) method.items.get(position);
		listView.bindRow(gridItem, optionData, amountFormat);
		return convertView;
	}

	/**
	 * Sets the payment method whose relevant payment options we want to display
	 * @param method The selected payment method to match with existing payment options to display
	 */
	public void setMethod(PaymentMethodData method)
	{
		// The method and its items must be non-null. hasNotes becomes true if any option has a
		// bonus. The adapter does not notify the list here.
		this.method = method;
		hasNotes = false;
		for(int i = 0; i < method.items.size(); i++) {
			if (((PaymentOptionData)method.items.get(i)).bonus != null) {
				hasNotes = true;
			}
		}
	}
}
