/*
 * Signal listener used below platform version 7. It forwards the older single asu value to
 * WifiStateMonitor.onMobileSignalChanged until cancel sets released, after which callbacks are
 * ignored.
 */
package alnovio;

import android.telephony.PhoneStateListener;

final class LegacySignalListener extends PhoneStateListener implements Cancelable {

	private boolean released;
	private WifiStateMonitor monitor;

	LegacySignalListener(WifiStateMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void cancel() {
		released = true;
	}

	@Override
	public final void onSignalStrengthChanged(int asu) {
		if (!released) {
			monitor.onMobileSignalChanged(asu);
		}
	}
}
