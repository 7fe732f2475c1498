/*
 * Base for dispatched events. The subtype enum selects which handlers run, and subclasses supply a
 * numeric category. The dispatcher fills in the current target and bundle, and a handler can clear
 * propagating to stop delivery to later handlers.
 */
package alnovio;

public abstract class Event
{
    public EventTarget currentTarget;
    public Bundle2 currentBundle;
    public boolean propagating;
    protected Enum microType;
    
    public abstract int getMacroType2();
    
    public Event(Enum microType)
    {
        propagating = true;
        this.microType = microType;
    }
    
    public Enum getMicroType()
    {
        return microType;
    }
    
    public String toString()
    {
        return (new StringBuilder("EventListener [microType=")).append(microType).append(", currentTarget=").append(currentTarget).append(", getMacroType()=").append(getMacroType2()).append("]").toString();
    }
}
