package alnovio;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmslot.components.PaymentMethodGridView;

/**
 * Holds the views of a GridView Payment Method Item
 *
 */
public final class PaymentMethodViewHolder
{
	RelativeLayout container;
	TextView logoText;
	ImageView icon;

	/**
	 * The grid view argument is not stored. PaymentMethodGridAdapter fills the fields after
	 * inflating the row.
	 */
	PaymentMethodViewHolder(PaymentMethodGridView gridView)
	{
	}
}
