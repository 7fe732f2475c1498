/*
 * Enum of the three view states StateBitmapDrawable can map to an alternate bitmap: checked,
 * pressed and selected.
 */
package alnovio;

public enum StateType
{
    CHECKED, 
    PRESSED, 
    SELECTED;
}
