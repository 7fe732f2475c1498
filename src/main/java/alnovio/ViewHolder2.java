/*
 * Caches a contact row's checkbox and text views in the row view's tag.
 */
package alnovio;

import android.widget.CheckBox;
import android.widget.TextView;

public final class ViewHolder2 {
	CheckBox checkBox;
	TextView emailText;
	TextView nameText;

	public ViewHolder2(ContactListAdapter adapter) {}
}
