/*
 * A read-once snapshot of the device's line number, identifiers, network state and SIM state,
 * taken from a TelephonyManager. The constructor wraps each getter in a Reader and passes it
 * through read, so a SecurityException on one value leaves only that field null. The getters then
 * return the stored values. Two helpers format numbers with PhoneNumberUtils, one for the stored
 * line number and one static for any number.
 */
package alnovio;

import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

/**
 * A snapshot of the phone, SIM and network state, read once from the TelephonyManager. A value
 * the app may not read (no phone permission) or the device does not have is null.
 */
public final class SimInfo
{
  /**
   * Each field is set once in the constructor. It is null when its getter threw SecurityException
   * or itself returned null.
   */
  private final String lineNumber;
  private final String deviceId;
  private final String networkCountryIso;
  private final String networkOperator;
  private final String networkOperatorName;
  /**
   * Boxed so that an unreadable network type can be null instead of a misleading int.
   */
  private final Integer networkType;
  private final String simCountryIso;
  private final String simOperator;
  private final String simOperatorName;
  private final String subscriberId;
  private final String simSerialNumber;

  public SimInfo(final TelephonyManager tm)
  {
    this.lineNumber = read(new Reader() { String get() { return tm.getLine1Number(); } });
    this.deviceId = read(new Reader() { String get() { return tm.getDeviceId(); } });
    this.networkCountryIso = read(new Reader() { String get() { return tm.getNetworkCountryIso(); } });
    this.networkOperator = read(new Reader() { String get() { return tm.getNetworkOperator(); } });
    this.networkOperatorName = read(new Reader() { String get() { return tm.getNetworkOperatorName(); } });
    // The int is turned into a String only so this call can go through read and its
    // SecurityException handling. For example, a type of 13 becomes "13" and then Integer 13 on
    // the next line.
    String type = read(new Reader() { String get() { return Integer.toString(tm.getNetworkType()); } });
    // A null String here means only that reading threw, because Integer.toString never returns
    // null.
    this.networkType = type == null ? null : Integer.valueOf(type);
    this.simCountryIso = read(new Reader() { String get() { return tm.getSimCountryIso(); } });
    this.simOperator = read(new Reader() { String get() { return tm.getSimOperator(); } });
    this.simOperatorName = read(new Reader() { String get() { return tm.getSimOperatorName(); } });
    this.subscriberId = read(new Reader() { String get() { return tm.getSubscriberId(); } });
    this.simSerialNumber = read(new Reader() { String get() { return tm.getSimSerialNumber(); } });
  }

  /**
   * Lets each TelephonyManager getter be passed to read as a deferred call, so the try/catch is
   * written once.
   */
  private abstract static class Reader
  {
    abstract String get();
  }

  /**
   * Only SecurityException is caught. Any other exception from a getter still propagates out of
   * the constructor.
   */
  private static String read(Reader reader)
  {
    try
    {
      return reader.get();
    }
    catch (SecurityException e)
    {
      return null;
    }
  }

  /**
   * The getters return the values captured at construction. A later SIM or network change is not
   * reflected until a new SimInfo is built.
   */
  public String getLineNumber()
  {
    return this.lineNumber;
  }

  public String getDeviceId()
  {
    return this.deviceId;
  }

  public String getNetworkCountryIso()
  {
    return this.networkCountryIso;
  }

  public String getNetworkOperator()
  {
    return this.networkOperator;
  }

  public String getNetworkOperatorName()
  {
    return this.networkOperatorName;
  }

  public Integer getNetworkType()
  {
    return this.networkType;
  }

  public String getSimCountryIso()
  {
    return this.simCountryIso;
  }

  public String getSimOperator()
  {
    return this.simOperator;
  }

  public String getSimOperatorName()
  {
    return this.simOperatorName;
  }

  public String getSubscriberId()
  {
    return this.subscriberId;
  }

  public String getSimSerialNumber()
  {
    return this.simSerialNumber;
  }

  /**
   * The line number in international form for the given country (ISO code), or null when the line
   * number is unknown or cannot be read for that country.
   */
  public String getPhoneNumber(String countryIso)
  {
    if ((this.lineNumber == null) || (countryIso == null))
      return null;
    // The ISO code is upper-cased first, so a lower-case code such as "us" from getSimCountryIso
    // is passed as "US".
    return PhoneNumberUtils.formatNumberToE164(this.lineNumber, countryIso.toUpperCase());
  }

  /**
   * The number as the country (ISO code) writes it, or the number unchanged when it cannot be
   * formatted.
   */
  public static String formatMobileNumber(String countryIso, String number)
  {
    if ((number == null) || (countryIso == null))
      return number;
    String formatted = PhoneNumberUtils.formatNumber(number, countryIso.toUpperCase());
    // PhoneNumberUtils.formatNumber can return null. Falling back keeps callers from ever getting
    // null for a non-null number.
    return formatted != null ? formatted : number;
  }

  @Override
  public String toString()
  {
    // Every field is written as name=value, separated by spaces. Unread fields print as null.
    return "lineNumber=" + this.lineNumber + " deviceId=" + this.deviceId + " networkCountryIso=" + this.networkCountryIso
        + " networkOperator=" + this.networkOperator + " networkOperatorName=" + this.networkOperatorName
        + " networkType=" + this.networkType + " simCountryIso=" + this.simCountryIso + " simOperator=" + this.simOperator
        + " simOperatorName=" + this.simOperatorName + " subscriberId=" + this.subscriberId + " simSerialNumber=" + this.simSerialNumber;
  }
}
