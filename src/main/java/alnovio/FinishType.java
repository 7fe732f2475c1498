/*
 * The only finish subtype; the constructor ignores the number passed to it.
 */
package alnovio;

public enum FinishType
{

    FINISHED(0);

    private FinishType(int i)
    {
    }
}
