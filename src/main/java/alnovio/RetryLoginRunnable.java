/*
 * Repeats login with the manager's saved activity, forward listener and reauth flag, but with
 * publish off and no explicit permissions.
 */
package alnovio;

final class RetryLoginRunnable implements Runnable
{
	private LoginDialogListener listener;
	
	RetryLoginRunnable(LoginDialogListener loginDialogLisener)
	{
		this.listener = loginDialogLisener;
	}

	@Override
	public final void run()
	{
		listener.manager.login(listener.manager.activity, listener.manager.forwardListener, false, listener.manager.forceReauth);
	}
}
