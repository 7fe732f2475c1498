/*
 * WebView client for the fragment's PayPal dialog that watches page starts for the success and
 * cancel URL prefixes. Either prefix closes the dialog and skips the base page-start handling.
 * Success also records an express checkout for the fragment's zongAmount in the local database.
 * Each followed link updates the dialog message, alternating between the "PayPal" and "Credit"
 * labels.
 */
package alnovio;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telletia.infra.application.AppGenManager;

final class PayPalWebViewClient extends WebViewClient
{
	private PaymentMethodsFragment fragment;
	private String successPrefix;
	private String cancelPrefix;
	
	
	public PayPalWebViewClient(PaymentMethodsFragment fragment,
		String successPrefix,
		String cancelPrefix)
	{
		super();
		this.fragment = fragment;
		this.successPrefix = successPrefix;
		this.cancelPrefix = cancelPrefix;		
	}

	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		fragment.clearPending();
		
    	// Success is tested too, so a URL starting with both prefixes is handled as success.
    	boolean success = url.startsWith(successPrefix);
    	boolean cancel = url.startsWith(cancelPrefix);
    	String action = (success ? "Success" : "Cancel");
    	
    	// Special handling for PayPal Success/Cancel
    	if (success || cancel)
    	{
    		(new Object[1])[0] = "PayPal action=" + action;
    		
    		// Handle url on completion
    		if (fragment.payPalDialog != null)
    		{
    			fragment.payPalDialog.dismiss();
    			// Setting it to null means a later matching page does not dismiss it again and
    			// shouldOverrideUrlLoading stops updating it.
    			fragment.payPalDialog = null;
    		}
    		
    		// On success save request
    		if (success)
    		{
    			// Only a success URL saves anything; a cancel URL just closes the dialog.
    			AppGenManager.getInstance().getLocalDb().payPalDoExpressCheckout(fragment.zongAmount);
    		}   		
    	}
    	else
    	{
    		// The base onPageStarted runs only for URLs matching neither prefix.
    		super.onPageStarted(view, url, favicon);
    	}
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url)
	{
		if (fragment.payPalDialog != null)
		{
			boolean isPayPal = (fragment.payPalDialog.getTitle() == "PayPal");
			String next = (isPayPal ? "Credit" : "PayPal");
			// A dialog titled "PayPal" switches its message to "Credit"; any other title switches
			// it to "PayPal".
			fragment.payPalDialog.updateMessage(true, next);
		}

	    // Defers to the base WebViewClient, which lets the WebView load the URL itself.
	    return super.shouldOverrideUrlLoading(webView, url);
	}
}
