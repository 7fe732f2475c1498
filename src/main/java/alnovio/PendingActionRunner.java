/*
 * Runnable that ends the controller's error deferral and, if an error was stored meanwhile,
 * reports it once through onProtocolProblem, then resets the message to null and the code to
 * Integer.MIN_VALUE.
 */
package alnovio;

final class PendingActionRunner implements Runnable
{
	private ActivityPopUpController owner;

	private PendingActionRunner(ActivityPopUpController controller)
	{
		this.owner = controller;
	}

	PendingActionRunner(ActivityPopUpController controller, byte unused)
	{
		this(controller);
	}

	@Override
	public final void run()
	{
		owner.errorsDeferred = false;
		if (owner.errorMessage != null)
		{
			owner.onProtocolProblem(owner.errorMessage, owner.errorCode);
			owner.errorMessage = null;
			owner.errorCode = Integer.MIN_VALUE;
		}
	}
}
