/*
 * Keyboard action handler for the message input: the Done action, or a key event whose code is
 * Enter, sends the reply through the activity. It returns false even after sending, so the
 * editor's default handling of the action still runs.
 */
package alnovio;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.telletia.infra.activities.InboxGenActivity;

/**
 * Used to handle the send action on the keyboard
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	private InboxGenActivity activity;

	public SearchEditorActionListener(InboxGenActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
		{
			InboxGenActivity.sendReply(activity);
		}
		return false;
	}
}
