/*
 * Long-press handler for an inbox conversation row that opens an options dialog and then acts on
 * the chosen item. onLongClick logs a stat and shows four translated labels with this object as
 * the dialog listener, so onClick receives the index of the chosen label. The delete choices do
 * not act directly: they build a confirmation popup whose delete button runs a task that reads
 * this listener's conversation.
 */
package alnovio;

import android.content.DialogInterface;
import android.view.View;

import com.telletia.infra.activities.InboxGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.ConversationData;
import com.telletia.infra.ui.components.PopUpGenData;

/**
 * Used to handle long hold events on conversation rows
 */
public final class BuddyMenuListener implements DialogInterface.OnClickListener, View.OnLongClickListener
{
	private InboxGenActivity activity;
	/**
	 * Package-visible so DeleteMessageAction and DeleteBuddyAction can read the buddy id when
	 * their confirm button runs.
	 */
	ConversationData conversation;

	public BuddyMenuListener(InboxGenActivity activity, ConversationData cdata)
	{
		this.activity = activity;
		this.conversation = cdata;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		GameSessionBase settings = AppGenManager.getInstance().getSettings();

		// Indices follow the label array built in onLongClick: 0 send message, 1 cancel, 2 remove
		// conversation, 3 delete friend; 1 and any other index reach default and only log a
		// menu-closed stat.
		switch (which)
		{
			case 0:
				InboxGenActivity.openConversation(this.activity, this.conversation);
				break;
			case 2:
			{
				PopUpGenData data = new PopUpGenData();
				data.text = settings.getTranslation("DELETE_INBOX_MESSAGE");
				ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
				ServiceLocator.getActionFactory();
				ButtonGenData removeButton = ActionFactory.createButton(new DeleteMessageAction(this),
						settings.getTranslation("BUTTON_DELETE"), null);
				serviceLocator = ServiceLocator.INSTANCE;
				ServiceLocator.getActionFactory();
				ButtonGenData cancelButton = ActionFactory.createButton(null, settings.getTranslation("BUTTON_CANCEL"), null);
				data.setButtonPair(removeButton, cancelButton);
				data.cancelable = true;
				data.dataKey = "DELETE_INBOX_MSG";
				this.activity.showPopUp(data);
				break;
			}
			case 3:
			{
				// The prompt is the translated text with the screen name appended directly; no
				// separator is added here.
				String question = new StringBuilder(String.valueOf(settings.getTranslation("DELETE_BUDDY_MESSAGE")))
						.append(this.conversation.screenName).toString();
				PopUpGenData data = new PopUpGenData();
				data.text = question;
				ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
				ServiceLocator.getActionFactory();
				ButtonGenData removeButton = ActionFactory.createButton(new DeleteBuddyAction(this),
						settings.getTranslation("BUTTON_DELETE_FRIEND"), null);
				serviceLocator = ServiceLocator.INSTANCE;
				ServiceLocator.getActionFactory();
				ButtonGenData cancelButton = ActionFactory.createButton(null, settings.getTranslation("BUTTON_CANCEL"), null);
				data.setButtonPair(removeButton, cancelButton);
				data.cancelable = true;
				data.dataKey = "DELETE_BUDDY";
				this.activity.showPopUp(data);
				break;
			}
			default:
				AppGenManager.getInstance().logStat(this.activity.activity, "INBOX_EVENT", "EventType=BUDDY_MENU_CLOSED");
				break;
		}
	}

	@Override
	public final boolean onLongClick(View v)
	{
		AppGenManager.getInstance().logStat(this, "INBOX_EVENT", "EventType=LONG_PRESS_BUDDY_MENU_OPEN");

		GameSessionBase settings = AppGenManager.getInstance().getSettings();
		InboxGenActivity.showOptionsDialog(this.activity, settings.getTranslation("MORE"),
				new String[] { settings.getTranslation("SEND_MESSAGE"), settings.getTranslation("BUTTON_CANCEL"),
						settings.getTranslation("BUTTON_REMOVE_COVERSATION"), settings.getTranslation("BUTTON_DELETE_FRIEND") },
				this);

		// Returning true consumes the long press, so the row's click listener does not also fire
		// for it.
		return true;
	}
}
