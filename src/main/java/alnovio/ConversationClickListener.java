/*
 * Click listener for a conversation row that opens that conversation. The activity is read from
 * the adapter when the click happens, not captured at construction.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.InboxGenActivity;
import com.telletia.infra.protocol.dataobjects.ConversationData;

/**
 * Used to handle on click events for the conversation list
 */
final class ConversationClickListener implements View.OnClickListener
{
	private ConversationListAdapter adapter;
	private final ConversationData conversation;

	ConversationClickListener(ConversationListAdapter conversationListAdapter, ConversationData conversation)
	{
		this.adapter = conversationListAdapter;
		this.conversation = conversation;
	}

	@Override
	public final void onClick(View v)
	{
		InboxGenActivity.openConversation(this.adapter.activity, this.conversation);
	}
}
