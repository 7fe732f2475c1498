/*
 * Adds the top back button to the payment screen's view holder.
 */
package alnovio;

import com.telletia.infra.ui.components.backbutton.BackButton;

public final class PaymentMethodsHolder extends PaymentViewHolder 
{
	public BackButton backButton;
	
	protected PaymentMethodsHolder() {}
}
