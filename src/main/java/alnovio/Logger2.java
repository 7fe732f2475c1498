/*
 * Logging facade whose methods have empty bodies, so calls to them have no effect.
 */
package alnovio;

public final class Logger2
{

	public static void logError(Object e, Throwable stack)
	{
	}

	public static void flush()
	{
	}
}
