// Stand-in for the Flurry analytics agent (FlurryAgent): sessions, the user id and events. Events
// are kept in memory and written to the log under "FlurryAgent"; nothing is sent anywhere.
package alnovio;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ResourceLoader {
	private static final String TAG = "FlurryAgent";
	private static final int PROTOCOL_VERSION = 1;
	private static final ResourceLoader agent = new ResourceLoader();

	boolean ready;
	private String apiKey;
	private String userId;
	private long sessionStart;
	/** The screens that started the session and have not ended it: the session ends with the last of them. */
	private final Map<Context, Boolean> screens = new WeakHashMap<>();
	/** RequestEncoder records of logged events and TimestampedByte records of agent events. */
	private final List events = new ArrayList();

	private ResourceLoader() {
	}

	public static ResourceLoader getAgent() {
		return agent;
	}

	public static synchronized void startSession(Context context, String apiKey) {
		agent.apiKey = apiKey;
		dropGoneScreens(context);
		boolean first = agent.screens.isEmpty();
		agent.screens.put(context, Boolean.TRUE);
		new StartupTask(agent, context, first).run();
		if (first)
			Logger3.logDebug(TAG, "Session started for " + apiKey);
	}

	/** A screen that is gone (started a session and never ended it, or of an app process before this one) holds it no longer. */
	private static void dropGoneScreens(Context context) {
		agent.screens.keySet().removeIf(c -> c instanceof Activity && ((Activity) c).isDestroyed()
				|| c.getApplicationContext() != context.getApplicationContext());
	}

	public static synchronized void endSession(Context context) {
		agent.screens.remove(context);
		dropGoneScreens(context);
		if (!agent.screens.isEmpty())
			return;
		Logger3.logDebug(TAG, "Session ended after " + agent.currentTimestamp() + " ms");
		agent.sessionStart = 0L;
	}

	public static synchronized void setUserId(String userId) {
		agent.userId = userId;
	}

	public static synchronized void logEvent(String name, Map params) {
		agent.events.add(new RequestEncoder(name, params, agent.currentTimestamp(), false));
		Logger3.logDebug(TAG, "logEvent " + name + " " + params + " (user " + agent.userId + ")");
	}

	public static int getProtocolVersion() {
		return PROTOCOL_VERSION;
	}

	static void initialize(ResourceLoader loader, Context context) {
		new InitTask(new SessionHolder(loader, context)).run();
	}

	static void refresh(ResourceLoader loader, Context context, boolean newSession) {
		if (newSession || loader.sessionStart == 0L) {
			loader.sessionStart = SystemClock.elapsedRealtime();
		}
	}

	void initialize() {
		this.ready = true;
	}

	synchronized void addEvent(TimestampedByte event) {
		this.events.add(event);
	}

	/** Milliseconds since the session started, 0 outside a session. */
	long currentTimestamp() {
		return this.sessionStart == 0L ? 0L : SystemClock.elapsedRealtime() - this.sessionStart;
	}

	/** The AppCircle ad to show; none comes without the ad server, so null. */
	public AdData getAdData() {
		return null;
	}
}
