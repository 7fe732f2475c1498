/*
 * List adapter for the messages of the open conversation, backed by a public Vector of
 * ConversationMessageData. Entries with dateText become separator rows built by the activity; the
 * rest are message bubbles that reuse a tagged view and align right with the right icon for the
 * current account's own messages, left otherwise. In the system conversation each bubble also gets
 * listeners that run the message's action or offer to remove it.
 */
package alnovio;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.telletia.infra.activities.InboxGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ConversationMessageData;

import java.util.Vector;

/**
 * Master adapter for the listing of the messages in a conversation
 */
public final class MessageListAdapter extends BaseAdapter
{
	private InboxGenActivity activity;

	private LayoutInflater inflater;

	public Vector messages;

	public MessageListAdapter(InboxGenActivity activity)
	{
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity.activity);
		this.messages = new Vector();
	}

	@Override
	public final int getCount()
	{
		return this.messages.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return position;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;

		if (position >= this.messages.size())
		{
			view = new View(this.activity.activity);
		}
		else
		{
			ConversationMessageData conversationMessage = (ConversationMessageData) this.messages.get(position);
			GameSessionBase settings = AppGenManager.getInstance().getSettings();

			if (conversationMessage.dateText != null)
			{
				// Date rows ignore convertView and always come fresh from the activity.
				view = this.activity.createRowView(conversationMessage.dateText);
			}
			else
			{
				MessageViewHolder holder;

				// bindMessageRow runs only for newly inflated views, with the message shown at
				// that moment; recycled views keep what it set and get only the per-message
				// updates below.
				if (convertView == null || convertView.getTag() == null)
				{
					view = this.inflater.inflate(this.activity.getContentLayoutId(), null);
					holder = new MessageViewHolder();
					this.activity.bindMessageRow(view, holder, conversationMessage);
					view.setTag(holder);
				}
				else
				{
					view = convertView;
					holder = (MessageViewHolder) view.getTag();
				}

				boolean isOutgoing = settings.isCurrentAccount(conversationMessage.senderId);

				// New layout params on each call because gravity differs per message; they are
				// applied to the bubble after bindMessage.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				holder.messageText.setText(conversationMessage.messageText);

				if (isOutgoing)
				{
					holder.leftIcon.setVisibility(View.GONE);
					holder.rightIcon.setVisibility(View.VISIBLE);
					params.gravity = Gravity.RIGHT;
				}
				else
				{
					holder.leftIcon.setVisibility(View.VISIBLE);
					holder.rightIcon.setVisibility(View.GONE);
					params.gravity = Gravity.LEFT;
				}

				// selectedConversation is read without a null check, so a conversation must be
				// open while this adapter renders.
				if (this.activity.selectedConversation.buddyId.equals("TelletiaSystem"))
				{
					holder.bubbleLayout.setOnClickListener(new SystemMessageActionListener(this.activity, position, conversationMessage));
					holder.actionButton.setOnClickListener(new SystemMessageListener(this.activity, position, conversationMessage));
				}

				this.activity.bindMessage(holder, conversationMessage);
				holder.bubbleLayout.setLayoutParams(params);
				holder.timeText.setText(conversationMessage.timeText);
			}
		}

		return view;
	}
}
