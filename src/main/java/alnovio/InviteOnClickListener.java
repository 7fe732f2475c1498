/*
 * Handles the invite button. The dialog's checked contacts are the emails to invite; if none are
 * checked, a valid email typed in the search field is used instead. The count goes to the local
 * database's getFriendsInvitation, and an INVITE_FRIENDS stat is logged with the dialog's range
 * label. An invalid typed email sets an error on the search field. With no selection and an empty
 * field, a toast asks for at least one contact.
 */
package alnovio;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.ui.components.InviteFriendsDialog;

public final class InviteOnClickListener implements View.OnClickListener {
	
	private InviteFriendsDialog dialog;

	public InviteOnClickListener(InviteFriendsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		// Collect the selected contacts
		InviteFriendsDialog.setSelectedEmails(dialog, dialog.buildStatusMap());
		if (InviteFriendsDialog.getSelectedEmails(dialog).size() > 0) {
			// Report about user send the invitations
			int range = InviteFriendsDialog.getSelectedEmails(dialog).size();
			AppGenManager.getInstance().getLocalDb().getFriendsInvitation(range);
			AppGenManager.getInstance()
							.logStat(InviteOnClickListener.this,
									 "INVITE_FRIENDS", "AMOUNT=" + InviteFriendsDialog.getRangeLabel(dialog, range));
		}
		else if (InviteFriendsDialog.getSearchInput(dialog).getText().toString().length() > 0) {
			// The typed address replaces the selection, so exactly one email is invited and the
			// count of 1 is reported.
			if (AppUtils.isValidEmail(InviteFriendsDialog.getSearchInput(dialog).getText().toString())) {
				InviteFriendsDialog.getSelectedEmails(dialog).clear();
				InviteFriendsDialog.getSelectedEmails(dialog).add(InviteFriendsDialog.getSearchInput(dialog).getText().toString());

				// Report about user send the invitations
				AppGenManager.getInstance().getLocalDb().getFriendsInvitation(1);
				AppGenManager.getInstance()
								.logStat(InviteOnClickListener.this,
										 "INVITE_FRIENDS", "AMOUNT=" + InviteFriendsDialog.getRangeLabel(dialog, 1));
			}
			else {
				InviteFriendsDialog.getSearchInput(dialog).setError(AppGenManager.getInstance().getSettings().getTranslation("EMAIL_NO_VALID"));
			}
		}
		else {
			Context ctxt = v.getContext();
			String text = AppGenManager.getInstance().getSettings().getTranslation("SELECT_AT_LEAST_ONE_CONTACT");
			Toast toast = Toast.makeText(ctxt, text, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
