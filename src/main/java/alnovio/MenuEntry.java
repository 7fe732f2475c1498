/*
 * Holds one menu row: its position, the title shown and the MenuAction it carries; the MenuLayout
 * argument is not stored.
 */
package alnovio;

import com.telletia.farmslot.components.MenuLayout;

public final class MenuEntry
{
    public int position;
    public String title;
    public MenuAction action;

    public MenuEntry(MenuLayout menuLayout, int position, String title, MenuAction action)
    {
        this.position = position;
        this.title = title;
        this.action = action;
    }
}
