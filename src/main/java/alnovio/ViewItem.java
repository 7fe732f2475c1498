package alnovio;

import android.view.View;

/**
 * Item sized by a width and height, with a value created from a view.
 */
public abstract class ViewItem
{
	public int height;
	public int width;
	public Object value;
		
	public abstract Object createValue(View view);
	public abstract void refresh();
}
