/*
 * Contract for work that can be told to stop by calling cancel.
 */
package alnovio;

public interface Cancelable
{
	public void cancel();
}
