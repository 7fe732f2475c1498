/*
 * Carries a successful response string and its state onto the application handler; run passes them
 * to the delegate's onSuccess.
 */
package alnovio;

final class DeliverStringRunnable implements Runnable
{
	private MainThreadListener listener;
	private final String response;
	private final Object state;
	
	DeliverStringRunnable(MainThreadListener mainThreadListener, String paramString, Object paramObject)
	{
		this.listener = mainThreadListener;
		this.response = paramString;
		this.state = paramObject;
	}

	@Override
	public final void run()
	{
		this.listener.delegate.onSuccess(this.response, this.state);
	}
}
