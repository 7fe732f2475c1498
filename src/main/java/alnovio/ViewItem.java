package alnovio;

import android.view.View;

/**
 * Item placed at a row and column, with a value created from a view.
 */
public abstract class ViewItem
{
	public int row;
	public int column;
	public Object value;
		
	public abstract Object createValue(View view);
	public abstract void refresh();
}
