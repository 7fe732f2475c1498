package alnovio;

import android.content.Context;

/**
 * Reads the device's own mobile number.
 */
public final class PhoneNumberReader
{
  private PhoneNumberReader()
  {
  }

  /**
   * The SIM's line number, or fallback when the phone does not tell it.
   */
  public static String readNumber(Context context, String fallback)
  {
    String number = PhoneStateHelper.getPhoneState(context).getLineNumber();
    if ((number == null) || (number.length() == 0))
      return fallback;
    return number;
  }
}
