package alnovio;

/**
 * Writes the owner's login files; an exception ends the thread uncaught.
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
		GameSessionBase.saveLoginFile(this.owner);
	}

	private GameSessionBase owner;
}
