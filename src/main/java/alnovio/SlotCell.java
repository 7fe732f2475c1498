package alnovio;

/**
 * Wrapper holding information regarding a slot cell on the play window.
 */
public final class SlotCell {

    /**
     * The index of the icon positioned in this cell.
     */
    public int index;

    /**
     * The icon itself.
     */
    public SlotIcon icon;

    /**
     * Is this slot cell highlighted?.
     */
    public boolean highlighted = false;
}
