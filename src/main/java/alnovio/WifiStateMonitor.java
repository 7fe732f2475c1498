/*
 * Watches network quality and reports problems by dispatching WifiEvents. When permission is
 * granted, the constructor wires up a mobile signal listener, a scan receiver that drives periodic
 * scans, and delayed registration of a connectivity receiver. All of these helpers read and write
 * this monitor's fields: best scan result and level, last scan time, and mobile level. Low Wi-Fi
 * and low mobile levels each pass through their own ThrottledNotifier before dispatch. cancel
 * tears every helper down, and afterwards refresh does nothing.
 */
package alnovio;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ConnectionChange;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;

import java.util.ArrayList;

public final class WifiStateMonitor extends EventDispatcher {

	/**
	 * One shared status instance is dispatched for every reconnect.
	 */
	private static final WifiEvent RECONNECT_STATUS = new WifiEvent(NetworkEventType.NEED_RECONNECT);

	/**
	 * Every helper that must be torn down. cancel casts each entry to Cancelable, so only
	 * Cancelable objects may be added. The list becomes null after cancel, which is how refresh
	 * detects a cancelled monitor.
	 */
	private ArrayList listeners = new ArrayList();

	
	IntentFilter connectivityFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);

	/**
	 * Read by WifiScanReceiver to decide whether to schedule the next scan.
	 */
	boolean scanEnabled = true;

	ScanResult bestScanResult = null;

	/**
	 * Stays -1 until the first scan results arrive, so PeriodicWifiScan's first check sees a large
	 * elapsed time and scans at once.
	 */
	long lastScanTime = -1l;

	private ThrottledNotifier mobileSignalNotifier = new ThrottledNotifier(this);
	private int mobileSignalLevel = -1;
	PeriodicWifiScan wifiScanTask = new PeriodicWifiScan(this);
	ReceiverRegistrar receiverRegistrar = new ReceiverRegistrar(this);
	ThrottledNotifier wifiSignalNotifier = new ThrottledNotifier(this);
	WifiConnectionReceiver wifiConnectionReceiver = new WifiConnectionReceiver(this);

	
	
	/**
	 * -1 when the latest scan found no usable saved network; otherwise on WifiScanReceiver's
	 * scale, where -80 dBm is 0 and -60 dBm is 10.
	 */
	int bestWifiLevel = -1;

	public WifiStateMonitor() {
		// Without permission nothing is registered and listeners stays empty, so the monitor never
		// reports.
		boolean permissionsGranted = AppGenManager.getInstance().isAllowed();

		if (permissionsGranted) {
			listeners.add(wifiConnectionReceiver);
			listeners.add(receiverRegistrar);
			listeners.add(wifiScanTask);
			listeners.add(wifiSignalNotifier);
			listeners.add(mobileSignalNotifier);

			TelephonyManager tm = (TelephonyManager) AppGenManager.getInstance()
					.getSystemService(Context.TELEPHONY_SERVICE);

			
			// The SDK version string is parsed as a number; version 7 and above uses the
			// SignalStrength callback, and older versions use the single asu callback.
			if (Integer.parseInt(Build.VERSION.SDK) >= 7) {
				SignalStrengthListener listener = new SignalStrengthListener(this);
				listeners.add(listener);

				new SignalStrengthListenerTag();
				tm.listen(listener,
						PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			} else {
				LegacySignalListener listener = new LegacySignalListener(this);
				listeners.add(listener);

				new LegacyListenerTag();
				tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
			}

			
			WifiManager wm = (WifiManager) AppGenManager.getInstance()
					.getSystemService(Context.WIFI_SERVICE);

			IntentFilter myFilter = new IntentFilter();
			myFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			WifiScanReceiver scanReceiver = new WifiScanReceiver(this);
			listeners.add(scanReceiver);
			// The scan receiver is registered immediately, while the connectivity receiver is only
			// registered after the registrar's delay.
			AppGenManager.getInstance().registerReceiver(scanReceiver, myFilter);

			// This first scan starts the loop; its results reach WifiScanReceiver, which schedules
			// the next scan.
			wm.startScan();

			receiverRegistrar.scheduleRegistration();
		}
	}

	/**
	 * Each helper is marked cancelled before it is unregistered, so a callback already in flight
	 * does nothing. The scan receiver was registered in the constructor and is always
	 * unregistered. The connectivity receiver may not be registered yet, so that failure is
	 * caught. Phone listeners are switched to LISTEN_NONE. Nulling the list makes a second cancel
	 * skip this block.
	 */
	@Override
	public final void cancel() {
		
		super.cancel();

		if (listeners != null) {
			
			for (Object item : listeners) {
				Cancelable cancelable = (Cancelable) item;
				if (cancelable != null) {
					cancelable.cancel();
				}
				if (item instanceof WifiScanReceiver) {
					AppGenManager.getInstance().unregisterReceiver((WifiScanReceiver) item);
				}
				if (item instanceof WifiConnectionReceiver) {
					try {
						AppGenManager.getInstance().unregisterReceiver((WifiConnectionReceiver) item);
					} catch (IllegalArgumentException e) {
						// The registrar's delayed run had not registered it yet.
					}
				}
				if (item instanceof PhoneStateListener) {
					((TelephonyManager) AppGenManager.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
							.listen((PhoneStateListener) item, PhoneStateListener.LISTEN_NONE);
				}
			}

			listeners.clear();
			listeners = null;
		}

		boolean permission = AppGenManager.getInstance().isAllowed();
		if (permission) {
			WifiManager wm = (WifiManager) AppGenManager.getInstance()
					.getSystemService(Context.WIFI_SERVICE);
			wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "DragonPerfomanceLock");

			// When permission is granted, Wi-Fi is asked to reassociate with its current network
			// after teardown.
			wm.reassociate();

		}
	}

	/** Applies new game settings: the connectivity receiver is registered again after their interval. */
	public final void refresh() {
		// listeners is null after cancel, so a refresh after teardown schedules nothing;
		// permission is checked again on each call.
		if (listeners != null && AppGenManager.getInstance().isAllowed()) {
			receiverRegistrar.scheduleRegistration();
		}
	}

	/**
	 * previousNetworkInfo is dereferenced without a check, so it must be non-null. An available
	 * previous network dispatches the reconnect status first. Registration is rescheduled only
	 * when the current network has the same type and subtype as the previous one, and the previous
	 * one was connected or connecting.
	 */
	public final void onConnectionChanged(ConnectionChange values) {
		
		if (values.previousNetworkInfo.isAvailable()) {
			this.dispatch(RECONNECT_STATUS);
		}

		if (values.currentNetworkInfo != null
				&& values.currentNetworkInfo.getType() == values.previousNetworkInfo
				.getType()) {
			if (values.currentNetworkInfo.getSubtype() == values.previousNetworkInfo
					.getSubtype()) {
				
				if (values.previousNetworkInfo.isConnected()) {
					receiverRegistrar.scheduleRegistration();
				} else if (values.previousNetworkInfo.isConnectedOrConnecting()) {
					
					receiverRegistrar.scheduleRegistration();
				}
			}
		}
	}

	/**
	 * 99 marks an unknown GSM signal and sets the level to -1, which stops reportLowMobileSignal
	 * from reporting. Other values from 0 to 31 are scaled to 0 to 10: 15 gives round(4.84) = 5,
	 * and 31 gives 10. A low mobile signal is checked only while Wi-Fi is disabled.
	 */
	public final void onMobileSignalChanged(int gsmSignalStrength) {

		if (gsmSignalStrength == 99) {
			mobileSignalLevel = -1;

			log("No mobile signal");
		} else {

			mobileSignalLevel = Math.round(gsmSignalStrength / 31f * 10);
			WifiManager wm = (WifiManager) AppGenManager.getInstance()
					.getSystemService(Context.WIFI_SERVICE);
			boolean wifiEnabled = wm.isWifiEnabled();

			if (!wifiEnabled) {
				reportLowMobileSignal();
			}
		}
	}

	private void log(String string) {
		// TODO log stuff
		Object[] argsList = new Object[1];
		argsList[0] = string;

	}

	/**
	 * Nothing happens when the mobile level is unknown (-1) or settings are missing; unlike the
	 * Wi-Fi receiver, there is no default threshold here. The 0 to 10 mobile level is compared
	 * with wifiMinThresholdLevel.
	 */
	public final void reportLowMobileSignal() {

		if (mobileSignalLevel != -1) {
			GameSettingsGenData settings = AppGenManager.getInstance().getSettings().getGameSettings();

			if (settings != null) {
				if (mobileSignalLevel < settings.wifiMinThresholdLevel) {
					WifiEvent status = new WifiEvent(NetworkEventType.BAD_MOBILE_SIGNAL);
					fillStatus(status);
					mobileSignalNotifier.scheduleReport(status);
				} else {
					mobileSignalNotifier.cancelPending();
				}
			}
		}
	}

	/**
	 * Fills the event as follows: previousSignal gets the best Wi-Fi scan level, lastSignal gets
	 * the mobile level, scanResult gets the best scan result, and signal gets the threshold. The
	 * threshold defaults to 3, the same default the Wi-Fi receiver uses.
	 */
	void fillStatus(WifiEvent status) {
		

		int previousSignal = bestWifiLevel;
		status.previousSignal = previousSignal;

		status.lastSignal = mobileSignalLevel;
		status.scanResult = bestScanResult;
		GameSettingsGenData settings = AppGenManager.getInstance().getSettings()
				.getGameSettings();
		status.signal = 3;

		if (settings != null) {
			status.signal = settings.wifiMinThresholdLevel;
		}
		
	}

	/**
	 * Returns null when Wi-Fi is disabled or there is no connection info; otherwise returns the
	 * SSID as WifiInfo reports it.
	 */
	public static String getCurrentWifiSsid() {
		String currentWifiSSID;
		WifiManager wm = (WifiManager) AppGenManager.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		boolean wifiEnabled = wm.isWifiEnabled();

		if (!wifiEnabled) {
			currentWifiSSID = null;
		} else {
			WifiInfo currentWifi = wm.getConnectionInfo();
			currentWifiSSID = currentWifi == null ? null : currentWifi
					.getSSID();
		}

		return currentWifiSSID;
	}

}
