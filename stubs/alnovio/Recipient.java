// Stand-in for the AdMob SDK's full-screen ad: its data, its button bitmaps by key, and the
// tracking, event and end-of-ad callbacks of the AdView2 that shows it. Tracked events are kept in
// memory only.
package alnovio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Recipient {
	public AdInfo adData;
	private final Map bitmaps = new HashMap();
	private final List events = new ArrayList();

	public Recipient(AdInfo adData) {
		this.adData = adData;
	}

	/** Bitmaps of the ad's buttons by key. */
	public Map getBitmaps() {
		return this.bitmaps;
	}

	public void track(String event, Map params) {
		this.events.add(params == null ? event : event + " " + params);
	}

	public void onEvent(String name, Object data) {
		this.events.add(data == null ? name : name + " " + data);
	}

	/** Called when the ad has played to its end. */
	public void invoke() {
		this.events.add("complete");
	}
}
