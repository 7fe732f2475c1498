/*
 * WebView client for a help dialog. When a followed URL contains the keyword, it steps back,
 * clears history and cache, and dismisses the dialog once. Each page start clears the fragment's
 * pending state.
 */
package alnovio;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient2 extends WebViewClient
{
	private PaymentMethodsFragment fragment;
	private WebDialog dialog;
	private String keyword;


	public HelpWebViewClient2(PaymentMethodsFragment fragment, WebDialog dialog, String keyword)
	{
		this.fragment = fragment;
		this.dialog = dialog;
		this.keyword = keyword;
	}


	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url)
	{
		(new Object[1])[0] = "*******Help web page*******\n Requested page=" + url;

		// Close dialog
		if (dialog != null
			&& url.toLowerCase().contains(keyword.toLowerCase()))
		{
			// Matching ignores case, so keyword "Close" matches ".../close". clearCache(true) also
			// removes cached files on disk.
			webView.goBack();
			webView.clearHistory();
			webView.clearCache(true);

			dialog.dismiss();
			// Setting the dialog to null makes the close happen only once; later keyword URLs
			// simply load.
			dialog = null;
		}

		// Return false = do not override
		return false;
	}


	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		// Remove Pending
		fragment.clearPending();
		// The pending state is cleared before the base handling runs.
		super.onPageStarted(view, url, favicon);
	}
}
