/*
 * Carries an API error response and its state onto the application handler; run passes them to the
 * delegate's onApiError.
 */
package alnovio;

final class DeliverObjectRunnable implements Runnable
{
	private MainThreadListener listener;
	private final ResponseException value;
	private final Object state;
	
	DeliverObjectRunnable(MainThreadListener mainThreadListener, ResponseException exception, Object paramObject)
	{
		this.listener = mainThreadListener;
		this.value = exception;
		this.state = paramObject;
	}

	@Override
	public final void run()
	{
		this.listener.delegate.onApiError(this.value, this.state);
	}
}
