/*
 * Sends taps to MenuLayout.onMenuItemClick with the tapped position, then clears focus on the list
 * and on the tapped child; the row id is not used.
 */
package alnovio;

import android.view.View;
import android.widget.AdapterView;

import com.telletia.farmslot.components.MenuLayout;

// Forwards the clicked position to MenuLayout.onMenuItemClick
public final class MenuTabClickListener implements AdapterView.OnItemClickListener
{
    private MenuLayout menuLayout;

    public MenuTabClickListener(MenuLayout menuLayout)
    {
        super();
        this.menuLayout = menuLayout;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MenuLayout.onMenuItemClick(this.menuLayout, position);
        parent.clearFocus();
        parent.clearChildFocus(view);
    }
}
