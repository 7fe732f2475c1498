/*
 * Carries an IOException and its request state onto the application handler. MainThreadListener
 * posts it, and run hands both values to that listener's delegate.
 */
package alnovio;

import java.io.IOException;

final class DeliverIOExceptionRunnable implements Runnable
{
	private MainThreadListener listener;
	private final IOException error;
	private final Object state;
	
	DeliverIOExceptionRunnable(MainThreadListener mainThreadListener, IOException paramIOException, Object paramObject)
	{
		this.listener = mainThreadListener;
		this.error = paramIOException;
		this.state = paramObject;
	}

	@Override
	public final void run()
	{
		this.listener.delegate.onError(this.error, this.state);
	}
}
