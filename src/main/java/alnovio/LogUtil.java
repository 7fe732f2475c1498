/*
 * Both log methods have empty bodies, so calls to them do nothing.
 */
package alnovio;

public final class LogUtil
{
	private static boolean loggingEnabled = false;
	
	public static void logInfo(String tag, String message)
	{
	}
	
	public static void logWarning(String tag, String message)
	{
	}
}
