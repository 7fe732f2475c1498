/*
 * Base task whose cancel only sets a flag for subclasses to check.
 */
package alnovio;

public abstract class CancelableTask
	implements Cancelable
{
	protected boolean cancelled = false;

	public void cancel()
	{
		cancelled = true;
	}
}
