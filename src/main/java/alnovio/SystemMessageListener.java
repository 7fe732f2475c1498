/*
 * Handles the action button of a system message: a tap selects that message, logs a stat and opens
 * an options dialog of Cancel and Remove, with this object receiving the choice. The dialog click
 * deletes the message from the local database by its public flag and id only for index 1, which
 * matches the order of the labels, and dismisses the dialog for any choice.
 */
package alnovio;

import android.content.DialogInterface;
import android.view.View;

import com.telletia.infra.activities.InboxGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ConversationMessageData;

/**
 * Offers the user the option to remove a system message from their inbox
 */
public final class SystemMessageListener implements DialogInterface.OnClickListener, View.OnClickListener
{
	private InboxGenActivity activity;
	private int position;
	private ConversationMessageData message;

	public SystemMessageListener(InboxGenActivity activity, int position, ConversationMessageData message)
	{
		this.activity = activity;
		this.position = position;
		this.message = message;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			case 1:
				// remove message
				AppGenManager.getInstance().getLocalDb().deleteSystemMessage(message.isPublic, message.messageId);
				break;
			default:
				break;
		}
		dialog.dismiss();
	}

	@Override
	public final void onClick(View v)
	{
		InboxGenActivity.setSelectedMessageIndex(this.activity, this.position);
		AppGenManager.getInstance().logStat(this, "INBOX_EVENT", "EventType=LONG_PRESS_REMOVE_SYSTEM_CONVERSATION");

		GameSessionBase settings = AppGenManager.getInstance().getSettings();
		InboxGenActivity.showOptionsDialog(this.activity, settings.getTranslation("MORE"),
				new String[] { settings.getTranslation("BUTTON_CANCEL"), settings.getTranslation("REMOVE_MESSAGE") }, this);
	}
}
