/*
 * WebView that hosts the post dialog for an FBConnectPostActivity; PostWebViewClient watches its
 * pages and finishes that activity. The constructor installs both clients and turns on zoom, wide
 * viewport, saved form data and JavaScript. It then clears the cache, form data and history, so
 * each view starts without earlier pages.
 */
package alnovio;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telletia.infra.facebook.FBConnectPostActivity;

public final class FacebookPostWebView extends WebView
{
	FBConnectPostActivity activity;
	private ChromeClient chromeClient = new ChromeClient(this, (byte)0);
  
	public FacebookPostWebView(FBConnectPostActivity paramFBConnectPostActivity, Context paramContext)
	{
		super(paramContext);
		this.activity = paramFBConnectPostActivity;
		setWebChromeClient(this.chromeClient);
		setWebViewClient(new PostWebViewClient(this, (byte)0));
		WebSettings localWebSettings = getSettings();
		localWebSettings.setBuiltInZoomControls(true);
		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setSaveFormData(true);
		localWebSettings.setSavePassword(true);
		localWebSettings.setJavaScriptEnabled(true);
		clearCache(true);
		clearFormData();
		clearHistory();
	}
}
