/*
 * A pin code flow that, in simulation, builds a six-character pin from the code's last digits and
 * otherwise delegates to PinCodeFlow.parsePinCode, logging which mode ran.
 */
package alnovio;

public class FlowFrPinCodeFlow extends PinCodeFlow {

	public FlowFrPinCodeFlow(Integer pinCode, String pinCodeNumber) {
		super(pinCode, pinCodeNumber);
	}

	@Override
	public final String resolvePinCode(boolean simulation, String code) {
		String pinCode;
		if (simulation) {
			// Simulated pin code built from the last digits of the given code
			String codeSuffix = code.substring(code.length() - 3);
			// Example: a code ending in 007 contains 00, so the pin is 9999 plus 07, giving
			// 999907; a code ending in 678 gives 999 plus 678, giving 999678. A code shorter than
			// three characters makes substring throw.
			if (codeSuffix.contains("00")) {
				pinCode = (new StringBuilder("9999"))
						.append(code.substring(code.length() - 2)).toString();
			} else {
				pinCode = (new StringBuilder("999")).append(codeSuffix)
						.toString();
			}
		} else {
			pinCode = parsePinCode();
		}
		if (simulation) {
			Logger.debug(TAG, "FlowFR::Simulation mode pinCode generator");
		} else {
			Logger.debug(TAG, "FlowFR::Live mode pinCode parsing");
		}
		return pinCode;
	}

	private static final String TAG;
	static {
		TAG = (String) FlowFrPinCodeFlow.class.getSimpleName();
	}

}
