/*
 * Event of category 19 whose subtype is a FinishType. Both accessors cast the stored subtype back
 * to FinishType.
 */
package alnovio;

public final class FinishEvent extends Event
{
    public final Enum getMicroType()
    {
        return (FinishType)microType;
    }
    
    public FinishEvent(FinishType microType)
    {
        super(microType);
    }
    
    public final int getMacroType2()
    {
        return 19;
    }
    
    public final FinishType getFinishType()
    {
        return (FinishType)microType;
    }
}
