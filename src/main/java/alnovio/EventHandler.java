/*
 * Callback that the dispatcher invokes for each event it delivers to a bundle's owner.
 */
package alnovio;

public interface EventHandler
{
    public abstract void handleEvent(Event event);
}
