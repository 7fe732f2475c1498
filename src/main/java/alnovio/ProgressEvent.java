/*
 * Event of category 18 that carries a ProgressType subtype and an integer progress value set by
 * its creator. The accessors cast the stored subtype back to ProgressType.
 */
package alnovio;

public final class ProgressEvent extends Event
{
    public int progress;
    
    public final Enum getMicroType()
    {
        return (ProgressType)microType;
    }
    
    public ProgressEvent(ProgressType microType, int progress)
    {
        super(microType);
        this.progress = progress;
    }
    
    public final int getMacroType2()
    {
        return 18;
    }
    
    public final ProgressType getProgressType()
    {
        return (ProgressType)microType;
    }
}
