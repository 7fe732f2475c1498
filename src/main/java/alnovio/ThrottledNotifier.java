/*
 * Debounces and rate-limits signal reports to WifiStateMonitor.dispatch. scheduleReport stores the
 * newest status and posts one run 3000 ms later; calls made before that run only replace the
 * stored status. The run dispatches only when the notification interval has passed since the
 * previous run.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;

final class ThrottledNotifier extends CancelableTask implements Runnable {

	private boolean scheduled;

	private WifiEvent pendingStatus;
	private WifiStateMonitor monitor;
	private long lastReportTime = 0;

	ThrottledNotifier(WifiStateMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * Drops a scheduled report without cancelling the notifier; callers use it when the signal
	 * recovers above the threshold.
	 */
	public final void cancelPending() {
		if (!cancelled) {
			if (scheduled) {
				AppGenManager.getInstance().handler.removeCallbacks(this);
				scheduled = false;
			}
		}
	}

	@Override
	public final void cancel() {
		cancelPending();
		super.cancel();
	}

	public final void scheduleReport(WifiEvent status) {
		if (!cancelled) {
			pendingStatus = status;
			if (!scheduled) {
				scheduled = true;
				AppGenManager.getInstance().handler.removeCallbacks(this);
				AppGenManager.getInstance().handler.postDelayed(this, 3000);
			}
		}
	}

	/**
	 * lastReportTime is updated on every run, even when nothing is dispatched, so the interval
	 * counts from the last run. With the 60000 ms default, the first run always dispatches because
	 * the delta counts from 0. A run 30000 ms later is skipped and restarts the wait.
	 */
	public final void run() {
		scheduled = false;
		if (!cancelled) {
			long curTime = System.currentTimeMillis();
			long delta = curTime - lastReportTime;
			lastReportTime = curTime;
			GameSettingsGenData settings = AppGenManager.getInstance()
					.getSettings().getGameSettings();
			int notifyInterval = settings != null ? settings.wifiNoReceptionNotificationInterval
					: 60000;

			if (delta >= notifyInterval) {
				monitor.dispatch(pendingStatus);
			}
		}
	}
}
