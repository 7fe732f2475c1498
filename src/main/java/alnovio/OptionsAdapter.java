/*
 * Supplies the rows of the options dialog's list from the dialog's items list, using the text
 * size, padding and item height the dialog computes. Those fields are set in the dialog's onCreate
 * before the list gets this adapter, so they are ready when rows are built.
 */
package alnovio;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telletia.infra.ui.components.EnhancedTextView;

/**
 * Responsible for what to display as dialog rows
 */
public final class OptionsAdapter extends BaseAdapter
{
	/**
	 * The options dialog
	 */
	private OptionsDialog dialog;

	/**
	 * Constructor
	 * 
	 * @param _dialog
	 *            The in-game options dialog
	 */
	public OptionsAdapter(OptionsDialog _dialog)
	{
		this.dialog = _dialog;
	}

	@Override
	public int getCount()
	{
		// The count follows the dialog's items list. getItem returns the position itself, not the
		// OptionItem.
		return dialog.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		EnhancedTextView etv = null;

		// Only a new view gets its text size, padding and gravity. A recycled view keeps them, so
		// only its icon and label are rebound.
		if (convertView == null)
		{
			etv = new EnhancedTextView(dialog.getContext());
			etv.setTextSize(dialog.textSize);
			etv.setPadding(dialog.padding, dialog.padding, dialog.padding,
					dialog.padding);
			etv.setGravity(Gravity.CENTER_VERTICAL);
		}
		else
			etv = (EnhancedTextView) convertView;

		OptionItem resItem = (OptionItem) dialog.items.get(position);

		if (resItem != null)
		{
			etv.setImage(resItem.icon, 0);
			etv.textView.setText(resItem.label);
			// Scaling after setImage makes the icon's height match the dialog's itemHeight.
			etv.scaleImage(dialog.itemHeight, Dimension.HEIGHT);
		}

		return etv;
	}
}
