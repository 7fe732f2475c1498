/*
 * Tap handler for a system message bubble: it records the tapped position as the selected message,
 * asks the message's action for a handler task and runs it at once, logging a stat only when a
 * task was produced. A message without an action, or an action that yields no task, only changes
 * the selection.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.InboxGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ConversationMessageData;

/**
 * Runs the action attached to a system message
 */
public final class SystemMessageActionListener implements View.OnClickListener
{
	private InboxGenActivity activity;
	private int position;
	private ConversationMessageData message;

	public SystemMessageActionListener(InboxGenActivity activity, int position, ConversationMessageData message)
	{
		this.activity = activity;
		this.position = position;
		this.message = message;
	}

	@Override
	public final void onClick(View v)
	{
		InboxGenActivity.setSelectedMessageIndex(this.activity, this.position);

		if (this.message.action != null)
		{
			BooleanTask action = this.message.action.createHandler(this.activity.activity);

			if (action != null)
			{
				AppGenManager.getInstance().logStat(this, "INBOX_EVENT", "EventType=SYSTEM_MESSAGE_PRESS_OPEN_ACTION");
				action.executeNow();
			}
		}
	}
}
