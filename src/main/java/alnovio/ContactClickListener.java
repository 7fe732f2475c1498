/*
 * Toggles a contact's checked state when its row is clicked, using the row's checkbox and the
 * contact name stored in the checkbox tag.
 */
package alnovio;

import android.view.View;
import android.widget.CheckBox;

import com.telletia.farmcasino.R;

final class ContactClickListener implements View.OnClickListener {
 
	private ContactListAdapter adapter;

	ContactClickListener(ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
		if (cb != null) {
			String contactKey = null;
			// With no tag the key stays null, and updateContactCheck then changes nothing.
			if (cb.getTag() != null)
				contactKey = (String) cb.getTag();
			// No state passed, so the contact's state is toggled
			ContactListAdapter.updateContactCheck(adapter, contactKey, cb, new Boolean[0]);
		}
	}
}
