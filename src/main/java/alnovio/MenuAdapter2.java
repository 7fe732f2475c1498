/*
 * List adapter that shows each entry of an options menu as an EnhancedTextView with an icon and a
 * label. Text size, padding and icon height come from the menu's static getters, and text colour
 * comes from the constructor. Items and ids are both the position.
 */
package alnovio;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.telletia.infra.ui.components.EnhancedTextView;
import com.telletia.infra.ui.components.OptionsMenu;

public final class MenuAdapter2 extends BaseAdapter {

    private OptionsMenu menu;
    private int textColor;

    public MenuAdapter2(OptionsMenu menu, int textColor) {
        this.menu = menu;
        this.textColor = textColor;
    }

    @Override
    public int getCount() {
        return menu.options.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position rather than the MenuItem; getView reads the item from menu.options
        // itself.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        EnhancedTextView item = null;
        // A new view is styled once. A recycled convertView is reused as it is and is cast to
        // EnhancedTextView, so it must be one this adapter made.
        if (convertView == null) {
            item = new EnhancedTextView(menu.getContext());
            item.setLayoutParams(new AbsListView.LayoutParams(-1, -1));

            item.setTextSize(OptionsMenu.getMenuPaddingLeft(menu));

            item.setPadding(OptionsMenu.getMenuSpacing(menu),
                    OptionsMenu.getMenuSpacing(menu),
                    OptionsMenu.getMenuSpacing(menu),
                    OptionsMenu.getMenuSpacing(menu));

            item.setGravity(Gravity.CENTER_VERTICAL);

            item.textView.setTextColor(textColor);
        } else {
            item = (EnhancedTextView) convertView;
        }

        // Options are cast to MenuItem; for a null entry a recycled view keeps its previous icon
        // and label.
        MenuItem actualItem = (MenuItem) menu.options.get(pos);
        if (actualItem != null) {
            item.setImage(actualItem.icon, 0);
            item.textView.setText(actualItem.label);
            // scale the icon by height
            item.scaleImage(OptionsMenu.getMenuPaddingTop(menu), Dimension.HEIGHT);
        }
        return item;
    }
}
