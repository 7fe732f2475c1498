/*
 * A pin code flow that, in simulation mode, returns the fixed pin 9999 and ignores the code
 * argument; in live mode it delegates to PinCodeFlow.parsePinCode, and each call logs which mode
 * ran.
 */
package alnovio;

public class FlowPinCodeFlow extends PinCodeFlow {

	public FlowPinCodeFlow(Integer pinCode, String pinCodeNumber) {
		super(pinCode, pinCodeNumber);
	}

	@Override
	public final String resolvePinCode(boolean simulation, String code) {
		String pinCode;
		if (simulation) {
			pinCode = "9999";
		} else {
			pinCode = parsePinCode();
		}
		if (simulation) {
			Logger.debug(TAG, "FlowPincode::Simulation mode pinCode generator");
		} else {
			Logger.debug(TAG, "FlowPincode::Live mode pinCode parsing");
		}
		return pinCode;
	}

	private static final String TAG;
	static {
		TAG = (String) FlowPinCodeFlow.class.getSimpleName();
	}

}
