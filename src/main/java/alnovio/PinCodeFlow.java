package alnovio;

/**
 * A pin-code step of a payment flow: pinCode is the number of digits of the pin, pinCodeNumber
 * the text the pin is read from in live mode.
 */
public abstract class PinCodeFlow {

	protected final Integer pinCode;
	protected final String pinCodeNumber;

	public PinCodeFlow(Integer pinCode, String pinCodeNumber) {
		this.pinCode = pinCode;
		this.pinCodeNumber = pinCodeNumber;
	}

	public abstract String resolvePinCode(boolean simulation, String code);

	/**
	 * The first run of exactly pinCode digits in pinCodeNumber (any run of digits when pinCode is
	 * null), or null when there is none.
	 */
	protected final String parsePinCode() {
		if (pinCodeNumber == null) {
			return null;
		}
		int start = -1;
		for (int i = 0; i <= pinCodeNumber.length(); i++) {
			boolean digit = i < pinCodeNumber.length() && Character.isDigit(pinCodeNumber.charAt(i));
			if (digit && start < 0) {
				start = i;
			} else if (!digit && start >= 0) {
				if (pinCode == null || i - start == pinCode.intValue()) {
					return pinCodeNumber.substring(start, i);
				}
				start = -1;
			}
		}
		return null;
	}
}
