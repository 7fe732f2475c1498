// Stand-in for the Flurry AppCircle market launcher: opens a market URL.
package alnovio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

final class MarketLauncher {
	static final String TAG = "MarketLauncher";

	private final long startTime = SystemClock.elapsedRealtime();

	static void launchMarket(MarketLauncher launcher, Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			launcher.onLaunchFailed("No activity opens " + url);
		}
	}

	/** Milliseconds since this launcher was made. */
	long currentTimestamp() {
		return SystemClock.elapsedRealtime() - this.startTime;
	}

	void onLaunchFailed(String message) {
		Logger3.logError(TAG, message);
	}
}
