/*
 * Contract for objects that identify themselves by a string key.
 */
package alnovio;

public interface Keyed
{

	public abstract String getKey();
}
