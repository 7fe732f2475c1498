package alnovio;

import android.view.View;

import com.telletia.infra.activities.InboxGenActivity;

/**
 * Used to handle the on click event of the send message button
 */
public final class SendButtonListener implements View.OnClickListener
{
	private InboxGenActivity activity;

	public SendButtonListener(InboxGenActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Shares sendReply with the keyboard Done/Enter handler, so both paths send the same way.
	 */
	@Override
	public final void onClick(View v)
	{
		InboxGenActivity.sendReply(activity);
	}
}
