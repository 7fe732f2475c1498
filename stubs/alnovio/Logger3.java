// Stand-in for the Flurry SDK's internal logger: writes to android.util.Log under the given tag.
package alnovio;

import android.util.Log;

public final class Logger3 {
	private Logger3() {
	}

	public static void logDebug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void logWarning(String tag, String message) {
		Log.w(tag, message);
	}

	public static void logError(String tag, String message) {
		Log.e(tag, message);
	}

	public static void logError(String tag, String message, Throwable t) {
		Log.e(tag, message, t);
	}
}
