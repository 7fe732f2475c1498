/*
 * Click handler for the new-conversation button that opens a compose dialog built by the action
 * factory. The reply-in-progress flag blocks a second dialog until the dismiss listener clears it,
 * and touches outside the dialog do not close it.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.InboxGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class NewConversationListener implements View.OnClickListener
{
	InboxGenActivity activity;

	public NewConversationListener(InboxGenActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (!InboxGenActivity.isReplyInProgress(activity))
		{
			InboxGenActivity.setReplyInProgress(activity, true);
			AppGenManager.getInstance().logStat(this.activity.activity, "INBOX_EVENT", "EventType=NEW_CONVERSATION_BUTTON");
			ServiceLocator locator = ServiceLocator.INSTANCE;
			ComposeMessageDialog2 dialog = ServiceLocator.getActionFactory().createScreenView(activity);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(new NewConversationDismissListener(this, dialog));
			dialog.show();
		}
	}
}
