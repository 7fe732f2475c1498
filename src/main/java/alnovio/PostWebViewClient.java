/*
 * Watches the pages of FacebookPostWebView. Every link loads in the same view. When a page starts
 * at the activity's redirect URL, the client shows whether the post was published and finishes the
 * activity. The other callbacks just defer to WebViewClient.
 */
package alnovio;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.facebook.FBConnectPostActivity;

final class PostWebViewClient extends WebViewClient
{
	FacebookPostWebView view;
	
	private PostWebViewClient(FacebookPostWebView paramFacebookPostWebView)
	{
		this.view = paramFacebookPostWebView;
	}

	PostWebViewClient(FacebookPostWebView paramFacebookPostWebView, byte ignored)
	{
		this(paramFacebookPostWebView);
	}

	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap favicon)
	{
		StringBuilder localStringBuilder = new StringBuilder("onPageStarted --> ");
		localStringBuilder.append(url);
		super.onPageStarted(webView, url, favicon);
		// the dialog redirects here once the post was published or dismissed
		if (url.startsWith(FBConnectPostActivity.getRedirectUrl(view.activity)))
		{
			// Example: a redirect URL that contains "?post_id=" shows the published text, and the
			// same redirect without it shows the not-published text.
			if (url.contains("?post_id=")) {
				view.activity.showToast(AppGenManager.getInstance().getSettings().getTranslation("FACEBOOK_POST_PUBLISHED"));
			} else
				view.activity.showToast(AppGenManager.getInstance().getSettings().getTranslation("FACEBOOK_POST_NOT_PUBLISHED"));
			view.activity.runOnUiThread(new FinishActivityRunnable(this));
		}
	}

	@Override
	public final void onLoadResource(WebView webView, String localUrl) {
		StringBuilder localStringBuilder = new StringBuilder("onLoadResource --> ");
		localStringBuilder.append(localUrl);
		super.onLoadResource(webView, localUrl);
	}

	@Override
	public final void onPageFinished(WebView webView, String localUrl) {
		StringBuilder localStringBuilder = new StringBuilder("onPageFinished --> ");
		localStringBuilder.append(localUrl);
		super.onPageFinished(webView, localUrl);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String localUrl) {
		StringBuilder localStringBuilder = new StringBuilder("shouldOverrideUrlLoading --> ");
		localStringBuilder.append(localUrl);
		// Loading the URL here and returning true keeps every navigation in this view, so
		// onPageStarted also sees the redirect.
		webView.loadUrl(localUrl);
		return true;
	}
}
