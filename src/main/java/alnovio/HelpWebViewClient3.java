/*
 * Steers navigation in the help dialog's web view. A URL containing close.aspx closes the dialog.
 * URLs whose host is missing, or is neither the configured help host nor in the gamevendor.example
 * domain, get no session parameters, and mailto links among them are handed to an email app. Other
 * URLs get ExternalId and SessionId through appendSessionParams. They are then loaded in the view,
 * or opened externally when they contain intent=true.
 */
package alnovio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telletia.infra.application.AppGenManager;

public final class HelpWebViewClient3 extends WebViewClient {
	
	private WebDialog dialog;

	public HelpWebViewClient3(WebDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		(new Object[1])[0] = "*******Help web page*******\n Requested page=" + url;
		AppGenManager.getInstance().logStat(this, "NAVIGATE_URL", "Url=" + url);
		
		 // Check to see if we should close the dialog
		if (url.toLowerCase().contains("close.aspx")) {
			AppGenManager.getInstance().logStat(this, "close.aspx");
			view.goBack();
			view.clearHistory();
			view.clearCache(true);
			dialog.dismiss();
			dialog = null;
			return false;
		}
		
		 // Check if URL is in the help domain
		String helpHost = Uri.parse(AppGenManager.getInstance().getSettings().getGameSettings().helpUrl).getHost();
		Uri uri = Uri.parse(url);		
		// Mailto links have no host, so they land here along with foreign hosts.
		if (uri.getHost() == null || (!uri.getHost().equals(helpHost) && !isHostDomain(uri.getHost()))) {
			 // Check if URL is a mailto link:
			if (url.toLowerCase().startsWith("mailto:")) {
				MailTo mt = MailTo.parse(url);
				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
				i.putExtra(Intent.EXTRA_TEXT   , mt.getBody());
				i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
				if (mt.getCc() != null)
					i.putExtra(Intent.EXTRA_CC, new String[]{mt.getCc()});
				i.setType("message/rfc822");
				// If no email app is found, the error is logged and the dialog stays open.
				try {
					view.getContext().startActivity(i);
					view.goBack();
					view.clearHistory();
					view.clearCache(true);
					dialog.dismiss();
					dialog = null;
				} catch (ActivityNotFoundException e) {
					Logger2.logError(this, e);
				}
			}
			return false;
		}
		
		Object[] hostInfo = {"host=" + Uri.parse(url).getHost(), "helpHost=" + helpHost, "HOST_DOMAIN=gamevendor.example"};
		
		if (url.toLowerCase().contains("intent=true")) {
			(new Object[1])[0] = "Opened link url in new intent=" + url;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appendSessionParams(url)));
			try {
				view.getContext().startActivity(intent);
				view.goBack();
				view.clearHistory();
				view.clearCache(true);
				dialog.dismiss();
				dialog = null;
			} catch (ActivityNotFoundException e) {
				Logger2.logError(this, e);
			}
		}
		else {
			String goUrl = appendSessionParams(url);
			(new Object[1])[0] = "Opened url=" + goUrl;
			// Loading the rewritten URL and returning true keeps the WebView from also loading the
			// original one.
			view.loadUrl(goUrl);
			return true;
		}
	    return false;
	}
	
	// Matches the domain itself or one of its subdomains only
	private static boolean isHostDomain(String host) {
		// For example, help.gamevendor.example matches, while xgamevendor.example does not,
		// because the suffix starts with a dot.
		return host.equals("gamevendor.example") || host.endsWith(".gamevendor.example");
	}
	
	/**
	 * Appends whichever of ExternalId and SessionId is missing, judged by a plain substring test,
	 * and gives null for null or empty input. For example, /p becomes /p?ExternalId=A&SessionId=S,
	 * and /p?x=1 becomes /p?x=1&ExternalId=A&SessionId=S.
	 */
	private static String appendSessionParams(String url) {
		if (url != null && url.length() > 0) {
			GameSessionBase session = AppGenManager.getInstance().getSettings();
			String sessionId = AppGenManager.getInstance().getLocalDb().getSessionId();
			String externalId = session.getAccountId();
			
			// Make sure the URL has a query part
			if (!url.contains("?")) {
				url += "?";
			}

			// Add external id as parameter if missing
			if (!url.contains("ExternalId")) {
				if (!url.endsWith("?")) {
					url += "&";
				}
				url += "ExternalId=" + externalId;
			}
			
	        // add session id as parameter if missing
	        if (!url.contains("SessionId")) {
	        	url += "&SessionId=" + sessionId;
	        }				
		}
		else {
			url = null;
		}

		return url;
	}
    
}
