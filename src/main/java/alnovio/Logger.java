package alnovio;

import android.util.Log;

/**
 * The payment module's log. It writes to the Android log only while enabled; each payment
 * request turns it on or off.
 */
public final class Logger
{
  private static boolean enabled = false;

  private Logger()
  {
  }

  public static void setEnabled(boolean on)
  {
    enabled = on;
  }

  public static void log(String tag, String message)
  {
    if (enabled)
      Log.i(tag, message);
  }

  public static void log(String tag, String message, String detail)
  {
    if (enabled)
      Log.i(tag, message + ": " + detail);
  }

  public static void log(String tag, String message, Throwable e)
  {
    if (enabled)
      Log.i(tag, message, e);
  }

  /**
   * The parts are joined with ": ", e.g. debug(tag, "Request Params", "lang", "en") logs
   * "Request Params: lang: en".
   */
  public static void debug(String tag, String... parts)
  {
    if (enabled)
    {
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < parts.length; i++)
      {
        if (i > 0)
          text.append(": ");
        text.append(parts[i]);
      }
      Log.d(tag, text.toString());
    }
  }

  public static void error(String tag, String message)
  {
    if (enabled)
      Log.e(tag, message);
  }

  public static void logException(String tag, String message, Throwable e)
  {
    if (enabled)
      Log.e(tag, message, e);
  }
}
