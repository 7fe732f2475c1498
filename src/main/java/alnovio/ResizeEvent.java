package alnovio;

public final class ResizeEvent extends Event
{
    public final Enum getMicroType()
    {
        return (ResizeType)microType;
    }
    
    /**
     * Width and height are not stored; handlers receive only the micro type.
     */
    public ResizeEvent(ResizeType microType, float newWidth, float newHeight)
    {
        super(microType);
    }
    
    public final int getMacroType2()
    {
        return 10;
    }
}
