// Stand-in for the Flurry agent's app-launch state: what MarketLaunchTask needs to open an app in the market.
package alnovio;

import android.content.Context;

final class AppLaunchState {
	final MarketLauncher launcher;
	final Context context;
	final ResourceLoader eventLog;
	/** The app the launch is for, used in the failure message. */
	final String launchTarget;

	AppLaunchState(MarketLauncher launcher, Context context, ResourceLoader eventLog, String launchTarget) {
		this.launcher = launcher;
		this.context = context;
		this.eventLog = eventLog;
		this.launchTarget = launchTarget;
	}
}
