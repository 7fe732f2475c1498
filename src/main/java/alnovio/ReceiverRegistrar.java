/*
 * Delays registration of the monitor's connectivity receiver by the wifiCheckReceptionInterval
 * setting, or by 1000 ms when there are no settings. Each scheduling call removes any pending post
 * first, so repeated calls restart the delay instead of stacking. It posts
 * monitor.receiverRegistrar, which is this instance when the monitor created it.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;

final class ReceiverRegistrar extends CancelableTask implements
		Runnable {

	private WifiStateMonitor monitor;

	ReceiverRegistrar(WifiStateMonitor monitor) {
		this.monitor = monitor;
	}

	public final void scheduleRegistration() {

		if (!cancelled) {
			AppGenManager.getInstance().handler
					.removeCallbacks(monitor.receiverRegistrar);
			GameSettingsGenData settings = AppGenManager.getInstance().getSettings()
					.getGameSettings();
			int interval = settings != null ? settings.wifiCheckReceptionInterval : 1000;

			
			AppGenManager.getInstance().handler.postDelayed(monitor.receiverRegistrar,
					interval);
		}
	}

	/**
	 * Removes the pending post before marking the task cancelled, so a delayed registration cannot
	 * run after teardown.
	 */
	@Override
	public final void cancel() {
		
		AppGenManager.getInstance().handler
				.removeCallbacks(monitor.receiverRegistrar);
		super.cancel();
	}

	/**
	 * Registers the receiver with the monitor's CONNECTIVITY_ACTION filter; the cancelled check
	 * covers a post that was already running.
	 */
	public final void run() {
		

		if (!cancelled) {
			AppGenManager.getInstance().registerReceiver(monitor.wifiConnectionReceiver,
					monitor.connectivityFilter);
		}
		
	}
}
