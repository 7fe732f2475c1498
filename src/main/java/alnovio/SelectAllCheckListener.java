/*
 * Applies the select-all checkbox state to every contact currently visible in the invite dialog's
 * adapter; contacts hidden by the search filter keep their state.
 */
package alnovio;

import android.widget.CompoundButton;

import com.telletia.infra.ui.components.InviteFriendsDialog;

public final class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
	private InviteFriendsDialog dialog;

	public SelectAllCheckListener(InviteFriendsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Set all view checked
		InviteFriendsDialog.getFriendsAdapter(dialog).setAllChecked(isChecked);
	}
}
