/*
 * Grid adapter that draws one cell for each entry in the fragment's paymentMethodData, reading the
 * list through the grid view on every call. Each cell reuses a tagged row when it can, picks an
 * icon id and a translated label from the method's code, and gets a PaymentMethodClickListener
 * that selects that code. Items and item ids are both just the position.
 */
package alnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.fragments.payment.PaymentMethodGridView;

public final class PaymentMethodGridAdapter2 extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private PaymentMethodGridView gridView;


	public PaymentMethodGridAdapter2(PaymentMethodGridView gridView, Context context)
	{
		this.gridView = gridView;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}


	@Override
	public final int getCount()
	{
		// Read on each call, so the count follows the fragment's list; after the list changes,
		// notifyDataSetChanged refreshes the grid.
		return PaymentMethodGridView.getFragment(gridView).paymentMethodData.size();
	}


	@Override
	public final Object getItem(int position)
	{
		// Returns the boxed position, not the data object; callers index paymentMethodData with
		// it.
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
		PaymentMethodViewHolder2 holder;

		// Init the UI elements
		if (rowView == null || rowView.getTag() == null)
		{
			// A null view or one without a tag is inflated anew; a tagged view is taken to carry a
			// PaymentMethodViewHolder2.
			rowView = inflater.inflate(R.layout.payment_grid_item, null);
			holder = new PaymentMethodViewHolder2();

			// bindPaymentItem fills the holder from the new row before the holder is set as its
			// tag.
			gridView.paymentMethods.bindPaymentItem(holder, rowView);

			rowView.setTag(holder);
		}
		else
		{
			holder = (PaymentMethodViewHolder2) rowView.getTag();
		}

		// Icon and translated label by payment method code
		GameSessionBase session = AppGenManager.getInstance().getSettings();
		// Defaults for codes without a case, such as 5 or 6: the label stays empty and imageId
		// stays -1, so no image is set.
		String text = "";
		int imageId = -1;

		switch (PaymentMethodGridView.getFragment(gridView).paymentMethodData.get(position).code)
		{
			case 1:
				imageId = 78;
				text = session.getTranslation("TODO");
				break;
			case 2:
				imageId = 76;
				text = session.getTranslation("TODO");
				break;
			case 3:
				imageId = 81;
				text = session.getTranslation("TODO");
				break;
			case 4:
				imageId = 77;
				text = session.getTranslation("TODO");
				break;
			case 7:
				imageId = 75;
				text = session.getTranslation("TODO");
			// Case 7 carries on into default, which only breaks. Code added to default would
			// therefore also run for 7.
			default:
				break;
		}

		// Set background image
		if (imageId >= 0)
		{
			// Reached only for codes 1, 2, 3, 4 and 7. The else branch clears any bitmap a
			// recycled cell still shows.
			Bitmap bitmap = AppGenManager.getInstance().getScreenHelper().getBitmap(imageId, false);
			holder.image.setImageBitmap(bitmap);
		}
		else
			holder.image.setImageBitmap(null);

		// Translation
		holder.label.textView.setText(text);

		// Set the On Click listener
		int code = PaymentMethodGridView.getFragment(gridView).paymentMethodData.get(position).code;
		// A new listener on every bind, so a reused row selects the code at its current position.
		rowView.setOnClickListener(new PaymentMethodClickListener(gridView, code));

		return rowView;
	}
}
