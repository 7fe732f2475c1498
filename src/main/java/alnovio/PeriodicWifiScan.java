/*
 * Handler-posted task that starts a Wi-Fi scan. schedulePeriodicScan scans at once when the
 * configured interval has passed since the monitor's last scan result; otherwise it posts itself
 * for the time remaining.
 */
package alnovio;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;

final class PeriodicWifiScan extends CancelableTask implements Runnable {

	private WifiStateMonitor monitor;

	PeriodicWifiScan(WifiStateMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void cancel() {
		AppGenManager.getInstance().handler.removeCallbacks(this);
		super.cancel();
	}

	/**
	 * Results arrive later at WifiScanReceiver, which records lastScanTime and calls
	 * schedulePeriodicScan again while scanning is enabled, closing the loop.
	 */
	public final void run() {
		

		if (!cancelled) {
			WifiManager wm = (WifiManager) AppGenManager.getInstance()
					.getSystemService(Context.WIFI_SERVICE);
			wm.startScan();

			
		}
	}

	public final void schedulePeriodicScan() {
		if (!cancelled) {
			long lastScanDelta = System.currentTimeMillis() - monitor.lastScanTime;
			GameSettingsGenData settings = AppGenManager.getInstance()
					.getSettings().getGameSettings();
			int wifiScanRangeInterval = settings != null ? settings.wifiScanRangeInterval
					: 60000;

			// With a 60000 ms interval and the last scan 45000 ms ago, the task is posted for
			// 15000 ms. Before any scan, lastScanTime is -1, so the delta is huge and the scan
			// starts at once. Callbacks are removed before posting, so at most one post is
			// pending.
			if (lastScanDelta >= wifiScanRangeInterval) {
				run();
			} else {
				AppGenManager.getInstance().handler.removeCallbacks(this);
				AppGenManager.getInstance().handler.postDelayed(this,
						wifiScanRangeInterval - lastScanDelta);
			}
		}
	}

}
