/*
 * Carries a MalformedURLException and its request state onto the application handler.
 * MainThreadListener posts it, and run hands both values to that listener's delegate.
 */
package alnovio;

import java.net.MalformedURLException;

final class DeliverMalformedUrlRunnable implements Runnable
{
	private MainThreadListener listener;
	private final MalformedURLException error;
	private final Object state;
	
	DeliverMalformedUrlRunnable(MainThreadListener mainThreadListener, MalformedURLException paramMalformedURLException, Object paramObject)
	{
		this.listener = mainThreadListener;
		this.error = paramMalformedURLException;
		this.state = paramObject;
	}

	@Override
	public final void run()
	{
		this.listener.delegate.onError(this.error, this.state);
	}
}
