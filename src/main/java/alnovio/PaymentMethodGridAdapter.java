/*
 * Fills the payment-method grid with one cell for each entry in the activity's paymentMethods
 * list. Each cell is inflated once with a holder for its container, icon and label, sized from the
 * grid's cell height and spacing, and reused after that. For each position it picks a translated
 * label and an icon from the method's code. It caches the scaled icon in the grid's per-position
 * drawable array, adds a scaled arrow to the right of the label, and installs a touch listener
 * that carries the method's code.
 */
package alnovio;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.PaymentMethodGridView;
import com.telletia.infra.protocol.dataobjects.PaymentMethodData;

/**
 * Adapt the grid Data Specifying the different payment methods available.
 */
public final class PaymentMethodGridAdapter extends BaseAdapter
{
	/**
	 * The Grid View
	 */
	private PaymentMethodGridView gridView;
	
	/**
	 * The Layout's view
	 */
	private LayoutInflater inflater;

	/**
	 * Current Context
	 */
	private Context context;

	public PaymentMethodGridAdapter(PaymentMethodGridView _gridView, Context _context)
	{
		this.gridView = _gridView;
		this.context = _context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount()
	{
		// The grid shows exactly one cell per payment method. getItem returns the position rather
		// than the method object.
		return gridView.act.paymentMethods.size();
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
		PaymentMethodViewHolder gridItem = null;
		// A view tagged with a holder is reused. Text, icon and touch listener are set below for
		// every position.
		if (convertView != null && convertView.getTag() != null)
		{
			gridItem = (PaymentMethodViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.payment_grid_item, null);
			gridItem = new PaymentMethodViewHolder(gridView);
			gridItem.container = (RelativeLayout) convertView.findViewById(R.id.MainItemLayout);
			gridItem.icon = (ImageView) convertView.findViewById(R.id.payment_icon);
			gridItem.logoText = (TextView) convertView.findViewById(R.id.LogoText);
			// Every cell is as tall as the grid's cell height. Its background starts as the first
			// button drawable, which the touch listener swaps for the second while the cell is
			// pressed and restores on release or cancel.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, PaymentMethodGridView.getCellHeight(gridView));
			gridItem.container.setLayoutParams(params);
			gridItem.container.setBackgroundDrawable(PaymentMethodGridView.getButtonDrawables(gridView)[0]);
			gridItem.container.setPadding(0, 0, 0, PaymentMethodGridView.getSpacing(gridView));
			// Setting the tag is what makes later calls reuse this view's holder.
			convertView.setTag(gridItem);
		}
			// With no default case in the switch, an unrecognised code leaves the label empty and
			// iconId at 0, so the cell shows no icon.
			String text = "";
			int iconId = 0;

			GameSettingsStore sett = AppManager.getInstance2().getStringTable();
			switch (((PaymentMethodData) gridView.act.paymentMethods
					.get(position)).code)
			{
			case 2:
				text = sett.getTranslation("CREDIT_PAY");
				iconId = R.drawable.credit_icon;
				break;
			case 1:
				text = sett.getTranslation("PAYPAL_PAY");
				iconId = R.drawable.paypal_logo;
				break;
			case 4:
				text = sett.getTranslation("GOOGLE_IN_APP_PAY");
				iconId = R.drawable.google_icon;
				break;
			case 3:
				text = sett.getTranslation("ZONG_PAY");
				iconId = R.drawable.zong_logo;
				break;
			case 7:
				text = sett.getTranslation("BILLTO_MOBILE_PAY");
				iconId = R.drawable.bill_to_mobile_logo;
			}

			// A new listener is installed on every bind, so a recycled cell acts for its current
			// method. The listener gets the method's code, not the position, and passes it to
			// selectPaymentMethod when the touch is released.
			convertView.setOnTouchListener(new PaymentMethodTouchListener(gridView,
					((PaymentMethodData) gridView.act.paymentMethods.get(position)).code));
			if (iconId != 0)
			{
				// The icon drawable is built only the first time a position is shown and is then
				// reused from the grid's array. The grid's button height is set first, from the
				// icon resource and the cell height, because createScaledDrawable reads it.
				if (PaymentMethodGridView.getMethodDrawables(gridView)[position] == null)
				{
					PaymentMethodGridView.setButtonHeight(gridView, AppUtils.resourceScaledDimension(gridView
							.getResources(), true, iconId, PaymentMethodGridView.getCellHeight(gridView)));
					PaymentMethodGridView.getMethodDrawables(gridView)[position] = 
						AppUtils.createScaledDrawable(
					gridView.getResources(), iconId,
					PaymentMethodGridView.getButtonHeight(gridView), PaymentMethodGridView.getCellHeight(gridView));
				}
				gridItem.icon.setImageDrawable(PaymentMethodGridView.getMethodDrawables(gridView)[position]);
			}
			else
			{
				// Clearing the image stops a recycled cell from still showing the icon of the
				// position it held before.
				gridItem.icon.setImageDrawable(null);
			}
			// The arrow is scaled and created again on every bind, sized from the grid's inner
			// width. That same width is also used as the label's pixel text size.
			int arrowSize = AppUtils.resourceScaledDimension(gridView.getResources(), true,
					R.drawable.payment_arrow, PaymentMethodGridView.getInnerWidth(gridView));
			BitmapDrawable bmpDrawable = AppUtils.createScaledDrawable(
					gridView.getResources(), R.drawable.payment_arrow, arrowSize, PaymentMethodGridView.getInnerWidth(gridView));
			gridItem.logoText.setText(text);
			gridItem.logoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) PaymentMethodGridView.getInnerWidth(gridView));
			gridItem.logoText.setCompoundDrawablesWithIntrinsicBounds(null, null, bmpDrawable, null);
		return convertView;
	}
}
