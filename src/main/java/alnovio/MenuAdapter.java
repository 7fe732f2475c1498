/*
 * Feeds the menu list: the row count comes from MenuLayout.getMenuItems, and each row is a new
 * EnhancedTextView that the layout styles from the MenuEntry at that position.
 */
package alnovio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.telletia.farmslot.components.MenuLayout;
import com.telletia.infra.ui.components.EnhancedTextView;

public final class MenuAdapter extends BaseAdapter {
    private MenuLayout menuLayout;

    private MenuAdapter(MenuLayout menuLayout) {
        this.menuLayout = menuLayout;
    }

    /**
     * The byte argument is ignored; it only selects this public constructor.
     */
    public MenuAdapter(MenuLayout menuLayout, byte b) {
        this(menuLayout);
    }

    @Override
    public final int getCount() {
        return MenuLayout.getMenuItems(this.menuLayout).size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position, not the MenuEntry; the entry itself is read from the
        // layout's item list.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call builds a new row; the row width matches the
        // parent and its height wraps the content (-1 and -2).
        EnhancedTextView tvEntry = new EnhancedTextView(this.menuLayout.getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -2);
        tvEntry.setLayoutParams(params);
        this.menuLayout.styleMenuButton(tvEntry, (MenuEntry) MenuLayout.getMenuItems(this.menuLayout).get(position));
        return tvEntry;
    }
}
