/*
 * Holds the views of one conversation row; it is passed to the activity's bindRow to be filled,
 * then getView updates its texts and image.
 */
package alnovio;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ConversationViewHolder
{
	public ImageView avatarImage;
	public TextView nameText;
	public TextView timeText;
	public TextView previewText;
	public RelativeLayout rowLayout;

	protected ConversationViewHolder()
	{
	}
}
