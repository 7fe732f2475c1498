/*
 * Re-filters the invite dialog's contact adapter on every text change, so only contacts whose
 * email contains the typed text stay visible. Each getFilter call creates a new ContactFilter.
 */
package alnovio;

import android.text.Editable;
import android.text.TextWatcher;

import com.telletia.infra.ui.components.InviteFriendsDialog;

public final class SearchTextWatcher implements TextWatcher {
	private InviteFriendsDialog dialog;

	public SearchTextWatcher(InviteFriendsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void afterTextChanged(Editable s) { }

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filter according to inserted text
		InviteFriendsDialog.getFriendsAdapter(dialog).getFilter().filter(s);
	}
}
