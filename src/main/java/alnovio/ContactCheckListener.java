/*
 * Applies a contact row checkbox's new state to the matching contact, using the contact name that
 * the adapter's getView stores as the checkbox tag.
 */
package alnovio;

import android.widget.CompoundButton;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
 
	private ContactListAdapter adapter;

	ContactCheckListener(ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton aView, boolean isChecked) {
		ContactListAdapter.updateContactCheck(adapter, (String) aView.getTag(), aView, new Boolean[]{isChecked});
	}
}
