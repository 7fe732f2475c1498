/*
 * Runnable that either opens the in-app market for a URL or handles a missing one. With a URL, it
 * launches the market and logs event byte 8 with the launcher's current timestamp. With a null
 * URL, it logs a warning naming the launch target and reports the failure to the launcher.
 */
package alnovio;

final class MarketLaunchTask implements Runnable {
	private AppLaunchState params;
	private String url;

	MarketLaunchTask(AppLaunchState params, String url) {
		this.params = params;
		this.url = url;
	}

	public final void run() {
		if (url != null) {
			MarketLauncher.launchMarket(params.launcher, params.context, url);
			params.eventLog.addEvent(new TimestampedByte((byte) 8, params.launcher.currentTimestamp()));
		} else {
			String s = "Unable to launch in app market: " + params.launchTarget;
			Logger3.logWarning(MarketLauncher.TAG, s);
			params.launcher.onLaunchFailed(s);
		}
	}
}
