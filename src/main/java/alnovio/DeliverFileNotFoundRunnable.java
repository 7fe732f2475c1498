/*
 * Carries a FileNotFoundException and its request state onto the application handler.
 * MainThreadListener posts it, and run hands both values to that listener's delegate.
 */
package alnovio;

import java.io.FileNotFoundException;

final class DeliverFileNotFoundRunnable implements Runnable
{
	private MainThreadListener listener;
	private final FileNotFoundException error;
	private final Object state;
	
	DeliverFileNotFoundRunnable(MainThreadListener mainThreadListener, FileNotFoundException paramFileNotFoundException, Object paramObject)
	{
		this.listener = mainThreadListener;
		this.error = paramFileNotFoundException;
		this.state = paramObject;
	}

	@Override
	public final void run()
	{
		this.listener.delegate.onError(this.error, this.state);
	}
}
