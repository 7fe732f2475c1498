/*
 * RequestCallback base whose error callbacks all log the exception message under the tag
 * "Facebook" and print the stack trace. Only onSuccess is left for subclasses. The error methods
 * are final, so subclasses such as ForwardListener cannot react to request errors themselves.
 */
package alnovio;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class LoggingListener implements RequestCallback
{
	@Override
	public final void onApiError(ResponseException exception, Object state)
	{
		Log.e("Facebook", exception.getMessage());
		exception.printStackTrace();
	}

	@Override
	public final void onError(FileNotFoundException exception, Object state)
	{
		Log.e("Facebook", exception.getMessage());
		exception.printStackTrace();
	}

	@Override
	public final void onError(IOException exception, Object state)
	{
		Log.e("Facebook", exception.getMessage());
		exception.printStackTrace();
	}

	@Override
	public final void onError(MalformedURLException exception, Object state)
	{
		Log.e("Facebook", exception.getMessage());
		exception.printStackTrace();
	}
}
