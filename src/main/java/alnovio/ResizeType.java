package alnovio;

public enum ResizeType
{

    /**
     * The only micro type for ResizeEvent; the int argument is not kept.
     */
    SIZE_CHANGE(0);

    private ResizeType(int i)
    {
    }
}
