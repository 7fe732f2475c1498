/*
 * Holds one message row's views, filled by the activity's bindMessageRow; the adapter itself never
 * reads kind or status.
 */
package alnovio;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder for the message views
 */
public final class MessageViewHolder
{
	public int kind;
	public int status;
	public RelativeLayout bubbleLayout;
	public ImageView leftIcon;
	public ImageView rightIcon;
	public ImageView actionButton;
	public TextView messageText;
	public TextView timeText;

	protected MessageViewHolder()
	{
	}
}
