/*
 * WebChromeClient for FacebookPostWebView; the byte constructor only forwards to the private one,
 * and no state is kept.
 */
package alnovio;

import android.webkit.WebChromeClient;

final class ChromeClient extends WebChromeClient
{
	private ChromeClient(FacebookPostWebView postWebView)
	{
	}

	ChromeClient(FacebookPostWebView postWebView, byte ignored)
	{
		this(postWebView);
	}
}
