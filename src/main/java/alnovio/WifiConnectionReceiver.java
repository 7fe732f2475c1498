/*
 * Connectivity broadcast receiver. When Wi-Fi is connected, it rates the current signal and either
 * queues a bad-Wi-Fi report through the monitor's wifiSignalNotifier or clears a pending one. Then
 * it asks the registrar to register again after the check interval.
 */
package alnovio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;

final class WifiConnectionReceiver extends BroadcastReceiver implements Cancelable {

	private WifiStateMonitor monitor;
	private boolean released = false;

	WifiConnectionReceiver(WifiStateMonitor monitor) {
		this.monitor = monitor;
	}

	public final void cancel() {
		released = true;
	}

	@Override
	public final void onReceive(Context c, Intent intent) {

		if (!released) {
			NetworkInfo ni = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI
					&& ni.isConnected()) {

				WifiManager wm = (WifiManager) AppGenManager.getInstance()
						.getSystemService(Context.WIFI_SERVICE);

				WifiInfo info = wm.getConnectionInfo();
				if (info != null) {

					// Maps RSSI onto 10 levels, 0 to 9. Levels below wifiMinThresholdLevel, or
					// below 3 without settings, count as bad: level 2 against threshold 3 queues a
					// report whose retryCount holds 2.
					@SuppressWarnings("deprecation")
					int wifiLevel = WifiManager.calculateSignalLevel(
							info.getRssi(), 10);
					GameSettingsGenData settings = AppGenManager.getInstance()
							.getSettings().getGameSettings();
					int wifiMinThresholdLevel;
					if (settings != null) {
						wifiMinThresholdLevel = settings.wifiMinThresholdLevel;
					} else {
						wifiMinThresholdLevel = 3;
					}

					if (wifiLevel < wifiMinThresholdLevel) {
						WifiEvent status = new WifiEvent(NetworkEventType.BAD_WIFI_SIGNAL);
						status.retryCount = wifiLevel;
						monitor.fillStatus(status);

						monitor.wifiSignalNotifier.scheduleReport(status);
					} else {
						monitor.wifiSignalNotifier.cancelPending();
					}
				}

				// Reached for every connected Wi-Fi broadcast, even when connection info is null.
				// Other broadcasts leave registration unscheduled.
				monitor.receiverRegistrar.scheduleRegistration();
			}
		}
	}
}
