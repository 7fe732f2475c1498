/*
 * Runs GameSessionBase.saveLoginFile on its own thread and passes any Exception to
 * Logger2.logError instead of letting it escape.
 */
package alnovio;

final class SafeLoadThread
		extends Thread
{

	SafeLoadThread(GameSessionBase owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		try
		{
			GameSessionBase.saveLoginFile(this.owner);
		}
		catch( Exception ex )
		{
			Logger2.logError(this, ex);
		}
	}

	private GameSessionBase owner;
}
