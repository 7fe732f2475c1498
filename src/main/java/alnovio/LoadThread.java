package alnovio;

/**
 * Runs the owner's background load; an exception ends the thread uncaught.
 */
final class LoadThread
	extends Thread
{

	LoadThread(GameSessionBase owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		GameSessionBase.loadInBackground(this.owner);
	}

	private GameSessionBase owner;
}
