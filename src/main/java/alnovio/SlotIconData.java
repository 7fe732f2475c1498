package alnovio;

import java.util.ArrayList;

/**
 * Basic structure of the image data of the symbols of the game.
 */
public final class SlotIconData {

    /**
     * The id of the icon represented by this data.
     */
    public int id;

    /** The animation frames of this icon. */
    public ArrayList icons;
}
