/*
 * Pair of normal and pressed drawables for a menu icon, loaded from the asset screen helper or
 * from Android resources depending on assetCache. The constructor stores the menu first because
 * the resource path reaches the activity's Resources through it.
 */
package alnovio;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.ui.components.OptionsMenu;

public final class MenuIcons {

    public Drawable normalIcon;
    public Drawable pressedIcon;
    private OptionsMenu menu;

    public MenuIcons(OptionsMenu menu, int normalIcon, int pressedIcon, boolean assetCache) {

        this.menu = menu;

        if (assetCache) {
            loadFromGenerator(normalIcon, pressedIcon);
        } else {
            loadFromResources(normalIcon, pressedIcon);
        }
    }

    /**
     * Replaces both drawables with ones built from asset ids. These are screen-helper asset ids,
     * not R resource ids.
     */
    public void loadFromGenerator(int normalIcon, int pressedIcon) {
        AssetBitmapLoader settings = AppGenManager.getInstance().getScreenHelper();

        this.normalIcon = settings.getBitmapDrawable(normalIcon, false);
        this.pressedIcon = settings.getBitmapDrawable(pressedIcon, false);
    }

    private void loadFromResources(int normalIcon, int pressedIcon) {
        Resources resources = menu.activity.getResources();
        this.normalIcon = resources.getDrawable(normalIcon);
        this.pressedIcon = resources.getDrawable(pressedIcon);
    }

}
