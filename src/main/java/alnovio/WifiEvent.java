/*
 * Network event carrying a NetworkEventType as its micro type and 7 as macro type. Its signal and
 * retry fields start at -1 and its scan result at null.
 */
package alnovio;

import android.net.wifi.ScanResult;

public final class WifiEvent extends Event {
	public WifiEvent(final NetworkEventType type) {
		super(type);
	}

	public int lastSignal = -1;
	public int signal = -1;
	public ScanResult scanResult = null;
	public int previousSignal = -1;
	public int retryCount = -1;

	@Override
	public final int getMacroType2() {
		return 7;
	}
	
	public final NetworkEventType getNetState() {
		return (NetworkEventType)super.getMicroType();
	}

}
