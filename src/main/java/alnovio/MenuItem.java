/*
 * Data for one options-menu row: its icon, the label shown, and an enum value for the action to
 * take.
 */
package alnovio;

import android.graphics.drawable.Drawable;

import com.telletia.infra.ui.components.OptionsMenu;

public final class MenuItem {

    public Drawable icon;
    public String label;
    public Enum action;

    public MenuItem(OptionsMenu menu, Drawable icon, String label, Enum action) {
        this.icon = icon;
        this.label = label;
        this.action = action;
    }

}
