// Stand-in for the AdMob SDK's click action: built from an ad button's JSON payload, it opens the
// payload's "url" in a browser.
package alnovio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class AdAction {
	private String url;
	private Intent intent;

	public AdAction() {
	}

	public void configure(Context context, JSONObject payload, Map params) {
		this.url = payload.optString("url", null);
	}

	/** Prepares the browser intent; without a url there is nothing to open. */
	public void execute() {
		if (this.url != null) {
			this.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
		}
	}

	public void run(Activity activity, AdView2 adView) {
		if (this.intent == null) {
			return;
		}
		try {
			activity.startActivity(this.intent);
		} catch (ActivityNotFoundException e) {
			Log.w("AdMobSDK", "No activity opens " + this.url);
		}
	}
}
