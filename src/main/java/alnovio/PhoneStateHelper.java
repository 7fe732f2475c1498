/*
 * Reads telephony details into a new SimInfo and logs them on each call. getPhoneState is static,
 * while getInstance returns the single instance kept by a holder class.
 */
package alnovio;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneStateHelper
{
  private static final String TAG = PhoneStateHelper.class.getSimpleName();

  private PhoneStateHelper()
  {
  }

  /**
   * Lets PhoneStateHelperHolder build the instance while the no-argument constructor stays
   * private; the byte is ignored.
   */
  PhoneStateHelper(byte unused)
  {
    this();
  }

  public static SimInfo getPhoneState(Context context)
  {
    SimInfo simInfo = new SimInfo((TelephonyManager)context.getSystemService("phone"));
    Logger.log(TAG, "Phone State", simInfo.toString());
    return simInfo;
  }

  public static PhoneStateHelper getInstance()
  {
    return PhoneStateHelperHolder.instance;
  }
}
