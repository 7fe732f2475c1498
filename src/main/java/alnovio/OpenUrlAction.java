package alnovio;

import android.content.Intent;
import android.net.Uri;

final class OpenUrlAction extends BooleanTask 
{
	private PaymentMethodsFragment deb;
	private final String url;
	
	
	OpenUrlAction(PaymentMethodsFragment paymentMethodsFragment, final String url)
	{
		deb = paymentMethodsFragment;
		this.url = url;
	}
	
	@Override
	protected final boolean execute() 
	{
		// If no app handles the URL, startActivity throws ActivityNotFoundException out of
		// execute.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        deb.startActivity(i);      
        return false;
	}
}
