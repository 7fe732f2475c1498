/*
 * Web view client for a page shown in a WebDialog over the payment-methods screen. Every page
 * start clears the activity's purchase flags before the default handling. Navigation to a URL that
 * contains the keyword, compared case-insensitively, closes the dialog. The dialog reference is
 * then nulled, so later matches do nothing. Returning false lets the web view load every URL
 * itself.
 */
package alnovio;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telletia.farmslot.screens.PaymentMethodsActivity;

public final class HelpWebViewClient extends WebViewClient {
	private PaymentMethodsActivity activity;
	private WebDialog dialog;
	private String keyword;
	
	public HelpWebViewClient(PaymentMethodsActivity activity, WebDialog dialog, String keyword) {
		super();
		this.activity = activity;
		this.dialog = dialog;
		this.keyword = keyword;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		PaymentMethodsActivity.clearPurchaseFlagsFor(activity);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Object[] objArr = new Object[1];
		objArr[0] = (new StringBuilder()).append("*******Help web page*******\n Requested page=").append(url).toString();
		// leaving for a page that contains the keyword closes the dialog
		if (dialog != null && url.toLowerCase().contains(keyword.toLowerCase())) {
			// goBack runs before clearHistory, while the previous page is still in the history;
			// the cache is then cleared, including files on disk.
			view.goBack();
			view.clearHistory();
			view.clearCache(true);
			dialog.dismiss();
			dialog = null;
		}
		
		return false;
	}
}
