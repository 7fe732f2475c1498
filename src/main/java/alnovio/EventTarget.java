/*
 * An object with a key that can drop all of its registered event handlers.
 */
package alnovio;

public interface EventTarget extends Keyed
{
    public abstract void clearHandlers();
}
