/*
 * List adapter for the inbox conversation list, backed by a public Vector of ConversationData that
 * callers fill directly. getView inflates and binds rows through methods on the activity, reuses
 * tagged views, formats the last-message time and attaches click and long-click listeners. As an
 * event handler it receives finished HTTP image downloads, caches each bitmap by image URL and
 * then refreshes either the list or the open conversation's avatar.
 */
package alnovio;

import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telletia.infra.activities.InboxGenActivity;
import com.telletia.infra.protocol.dataobjects.ConversationData;

import java.text.Format;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the master adapter for the list view
 */
public final class ConversationListAdapter extends BaseAdapter implements EventHandler
{
	InboxGenActivity activity;

	/**
	 * Maps image URL to downloaded Bitmap; written only in handleEvent and exposed through
	 * getImageCache.
	 */
	private Hashtable imageCache;

	private LayoutInflater inflater;

	public Vector conversations;

	public static Hashtable getImageCache(ConversationListAdapter adapter)
	{
		return adapter.imageCache;
	}

	public ConversationListAdapter(InboxGenActivity activity)
	{
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity.activity);
		this.conversations = new Vector();
		this.imageCache = new Hashtable();
	}

	@Override
	public final int getCount()
	{
		return this.conversations.size();
	}

	/**
	 * Returns the position itself, not the conversation, so callers index conversations
	 * themselves.
	 */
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
		// Positions at or past the end of the vector get an empty placeholder View instead of an
		// index error.
		if (position >= this.conversations.size())
		{
			view = new View(this.activity.activity);
		}
		else
		{
			ConversationData conversation = (ConversationData) this.conversations.get(position);
			ConversationViewHolder holder;

			// A recycled view without a tag, such as a placeholder, is not reused; a new row is
			// inflated and bound instead.
			if (convertView == null || convertView.getTag() == null)
			{
				view = this.inflater.inflate(this.activity.getLayoutResId(), null);
				holder = new ConversationViewHolder();
				this.activity.bindRow(view, holder);
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ConversationViewHolder) view.getTag();
			}

			holder.nameText.setText(conversation.screenName);

			Bitmap avatar = InboxGenActivity.getAvatar(this.activity, conversation.imageUrl);
			holder.avatarImage.setImageBitmap(avatar);

			Calendar conversationTime = Calendar.getInstance();
			conversationTime.setTimeInMillis(conversation.lastMessageTime);

			Calendar currentTime = Calendar.getInstance();

			// Only the clock time is shown when day, month and year all match today; any other
			// date, including yesterday, uses the long date format.
			if (conversationTime.get(Calendar.DATE) == currentTime.get(Calendar.DATE)
					&& conversationTime.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH)
					&& conversationTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR))
			{
				Format conversationForm = DateFormat.getTimeFormat(this.activity.activity);
				holder.timeText.setText(conversationForm.format(conversationTime.getTime()));
			}
			else
			{
				holder.timeText.setText(DateFormat.getLongDateFormat(this.activity.activity).format(
						Long.valueOf(conversation.lastMessageTime)));
			}

			String unescapedText = AppUtils.unescapeNewlines(conversation.messageText);
			holder.previewText.setText(unescapedText);

			this.activity.bindConversationRow(conversation, holder);

			view.setOnClickListener(new ConversationClickListener(this, conversation));

			// Rows of the system conversation get no long-press menu; clearing the listener
			// matters because a recycled view may still carry one from another row.
			if (!conversation.buddyId.equals("TelletiaSystem"))
			{
				view.setOnLongClickListener(new BuddyMenuListener(this.activity, conversation));
			}
			else
			{
				view.setOnLongClickListener(null);
				view.setLongClickable(false);
			}
		}

		return view;
	}

	@Override
	public final void handleEvent(Event event)
	{
		// Only macro type 16 is handled, and within it only the SUCCEEDED state; all other events
		// are ignored.
		switch (event.getMacroType2())
		{
			case 16:
			{
				HttpEvent httpEvent = (HttpEvent) event;
				switch (httpEvent.getState())
				{
					case SUCCEEDED:
					{
						HttpBundle bundle = (HttpBundle) httpEvent.currentBundle;
						String playerImage = (String) bundle.get("PlayerImage");

						// Without a PlayerImage key the selected conversation's image URL becomes
						// the cache key; with nothing selected the result is dropped.
						if (playerImage == null)
						{
							if (this.activity.selectedConversation == null)
							{
								break;
							}
							else
							{
								playerImage = this.activity.selectedConversation.imageUrl;
							}
						}

						this.imageCache.put(playerImage, (Bitmap) bundle.out.data);

						// In view mode 0 the whole list is redrawn; otherwise only the open
						// conversation's avatar is set, and only when its URL equals the response
						// URL.
						if (InboxGenActivity.getViewMode(this.activity) == 0)
						{
							InboxGenActivity.getConversationAdapter(this.activity).notifyDataSetChanged();
						}
						else
						{
							if (this.activity.selectedConversation != null
									&& this.activity.selectedConversation.imageUrl.equals(bundle.url))
							{
								this.activity.avatarImage.setImageBitmap((Bitmap) InboxGenActivity
										.getConversationAdapter(this.activity).imageCache.get(playerImage));
							}
						}
						break;
					}
				}
				break;
			}
		}
	}
}
