/*
 * Holds a payment grid cell's container, icon and label views so a recycled row needs no lookups;
 * bindPaymentItem fills it.
 */
package alnovio;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telletia.infra.ui.components.EnhancedTextView;

public final class PaymentMethodViewHolder2 
{
	public RelativeLayout container;
	public ImageView image;
	public EnhancedTextView label;	
}
