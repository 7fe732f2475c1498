/*
 * Runs when the compose dialog closes. It always clears the activity's reply-in-progress flag so
 * the new-conversation button works again, and only when the dialog still has a recipient and is
 * active does it store that recipient as pending player info and show the loading dialog.
 */
package alnovio;

import android.content.DialogInterface;

import com.telletia.infra.activities.InboxGenActivity;

final class NewConversationDismissListener implements DialogInterface.OnDismissListener
{
	private NewConversationListener owner;
	private final ComposeMessageDialog2 dialog;

	NewConversationDismissListener(NewConversationListener compositeView, ComposeMessageDialog2 dialog)
	{
		this.owner = compositeView;
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		InboxGenActivity.setReplyInProgress(owner.activity, false);
		if (this.dialog.recipient != null && this.dialog.active)
		{
			InboxGenActivity.setPendingPlayerInfo(owner.activity, this.dialog.recipient);
			owner.activity.showLoadingDialog();
		}
	}
}
