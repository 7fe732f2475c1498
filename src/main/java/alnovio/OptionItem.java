package alnovio;

import android.graphics.drawable.Drawable;

/**
 * A single row of the options dialog: icon, label and option type
 */
final class OptionItem
{
	Drawable icon;
	String label;
	OptionType type;

	/**
	 * The dialog argument is not stored. Icon and label may be replaced later, as the SOUND row
	 * is.
	 */
	public OptionItem(OptionsDialog optionDialog, Drawable icon, String label,
			OptionType type)
	{
		super();
		this.icon = icon;
		this.label = label;
		this.type = type;
	}
}
