/*
 * Sends taps to MenuLayout.onMenuItemAction, a different handler from the one MenuTabClickListener
 * uses; the row id is ignored and only the position reaches the layout.
 */
package alnovio;

import android.view.View;
import android.widget.AdapterView;

import com.telletia.farmslot.components.MenuLayout;

// Forwards the clicked menu position to MenuLayout.onMenuItemAction
public final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
    private MenuLayout menuLayout;

    public MenuItemClickListener(MenuLayout menuLayout)
    {
        super();
        this.menuLayout = menuLayout;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MenuLayout.onMenuItemAction(this.menuLayout, position);
        // Focus is dropped only after the action has run, both on the list and on the tapped row.
        parent.clearFocus();
        parent.clearChildFocus(view);
    }
}
