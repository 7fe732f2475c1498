// Stand-in for the offer/analytics tracker of the free-gold menu item: between init and release it
// keeps tracked events in memory and writes them to the log; nothing is sent anywhere.
package alnovio;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsTracker {
	private static List<String> events;

	private AnalyticsTracker() {
	}

	public static synchronized void init() {
		if (events == null) {
			events = new ArrayList<String>();
		}
	}

	public static synchronized void trackEvent(String name) {
		if (events != null) {
			events.add(name);
			Log.i("AnalyticsTracker", "trackEvent " + name);
		}
	}

	public static synchronized void release() {
		events = null;
	}
}
