/*
 * Listener used from platform version 7 upward. It forwards the GSM strength from each
 * SignalStrength update to WifiStateMonitor.onMobileSignalChanged, which treats 99 as no signal,
 * until cancel sets released.
 */
package alnovio;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class SignalStrengthListener extends PhoneStateListener implements Cancelable {

	private boolean released;
	private WifiStateMonitor monitor;

	SignalStrengthListener(WifiStateMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void cancel() {
		released = true;
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
		if (!released) {
			monitor.onMobileSignalChanged(signalStrength.getGsmSignalStrength());
		}
	}
}
