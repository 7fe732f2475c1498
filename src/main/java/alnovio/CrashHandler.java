/*
 * Uncaught-exception handler that writes the stack trace to a ".stacktrace" file in the cache
 * directory and reports the error to the server. It then passes the exception on to the handler
 * that was the default when this one was constructed.
 */
package alnovio;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler
	implements Thread.UncaughtExceptionHandler
{
	private String cacheDir = null;

	private Thread.UncaughtExceptionHandler defaultHandler = null;

	public CrashHandler(String cacheDir, String tag)
	{
		this.cacheDir = cacheDir;
		this.tag = tag;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public final void uncaughtException(Thread t, Throwable e)
	{
		new StringBuilder("UncaughtExceptionHandler ").append(t.getName());
		Logger2.flush();
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);
		final String trace = stringWriter.toString();
		printWriter.close();
		// A null cacheDir skips the file, and a write failure is only printed, so reporting and
		// delegation still run.
		if( cacheDir != null )
			try
			{
				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(cacheDir + "/" + ".stacktrace"), 8192);
				bufferedWriter.write(trace);
				bufferedWriter.flush();
				bufferedWriter.close();
				bufferedWriter = null;
			}
			catch( final Exception e2 )
			{
				e2.printStackTrace();
			}
		AppUtils.reportError(AppUtils.serverUrl, e, "UncaughtExceptionHandler", null, this.tag, true);
		this.defaultHandler.uncaughtException(t, e);
	}

	private String tag;
}
