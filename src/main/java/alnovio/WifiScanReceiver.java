/*
 * Handles scan-results broadcasts. It resets and recomputes the monitor's best signal among saved
 * networks that are visible in the scan, stamps lastScanTime, and continues the periodic scan loop
 * while scanEnabled is set.
 */
package alnovio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.telletia.infra.application.AppGenManager;

import java.util.HashMap;
import java.util.List;

final class WifiScanReceiver extends BroadcastReceiver implements Cancelable {

	private WifiStateMonitor monitor;
	private boolean released = false;

	WifiScanReceiver(WifiStateMonitor monitor) {
		this.monitor = monitor;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onReceive(Context c, Intent intent) {
		if (!released) {
			monitor.bestWifiLevel = -1;
			monitor.bestScanResult = null;
			monitor.lastScanTime = System.currentTimeMillis();

			WifiManager wm = (WifiManager) AppGenManager.getInstance()
					.getSystemService(Context.WIFI_SERVICE);

			HashMap<String, ScanResult> scanResultMap = new HashMap<String, ScanResult>();
			List<ScanResult> scanResultList = (List<ScanResult>) wm
					.getScanResults();

			if (scanResultList != null) {
				for (ScanResult sr : scanResultList) {
					// Saved-network SSIDs are stored in double quotes, so scan SSIDs are quoted
					// here to serve as matching keys. For a duplicate SSID the last scan result
					// wins.
					scanResultMap.put("\"" + sr.SSID + "\"", sr);
				}
			}

			ScanResult scanResult;
			List<WifiConfiguration> configuredNetworks = (List<WifiConfiguration>) wm
					.getConfiguredNetworks();
			if (configuredNetworks != null) {
				for (WifiConfiguration network : configuredNetworks) {
					// Only saved networks that are current or enabled are considered.
					if (network.status == WifiConfiguration.Status.CURRENT
							|| network.status == WifiConfiguration.Status.ENABLED) {
						scanResult = scanResultMap.get(network.SSID);

						if (scanResult != null) {
							// Maps dBm onto a 0 to 10 scale: -80 dBm gives 0, -70 gives 5 and -60
							// gives 10. Values are not clamped, so -50 dBm gives 15.
							int level = Math.round((scanResult.level + 80) / 20f * 10);

							// A strict comparison keeps the first network on a tie. Because the
							// start value is -1, a level of -1 or below, at -82 dBm or weaker,
							// never replaces it.
							if (monitor.bestWifiLevel < level) {
								monitor.bestWifiLevel = level;
								monitor.bestScanResult = scanResult;
							}
						}
					}
				}
			}

			if (monitor.scanEnabled) {
				monitor.wifiScanTask.schedulePeriodicScan();
			}
		}
	}

	public final void cancel() {
		released = true;
	}
}
