/*
 * Holds a list row's optional icon, click listener, tag and option metrics. A non-negative icon id
 * loads the drawable through the screen helper at construction. options stays null unless at least
 * one TextMetrics is passed.
 */
package alnovio;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.telletia.infra.application.AppGenManager;

import java.util.ArrayList;
import java.util.Arrays;

public final class ListItem {
	// No icon resource is assigned, so no icon is loaded
	private int iconId = -1;
	public Drawable icon;
	public View.OnClickListener clickListener;
	public Object tag;
	public ArrayList options;
	
	public ListItem(ItemGroup itemgroup, int i, View.OnClickListener onclicklistener, Object obj, TextMetrics... metrics) {
		iconId = i;
		if (iconId >= 0)
			icon = AppGenManager.getInstance().getScreenHelper().getBitmapDrawable(iconId, false);
		clickListener = onclicklistener;
		tag = obj;
		if (metrics != null && metrics.length > 0)
			options = new ArrayList(Arrays.asList(metrics));
	}
}
