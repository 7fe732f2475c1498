/*
 * Touch guard for the message input: when chat is not enabled for the activity, a touch down shows
 * a cancelable translated alert whose OK button cancels it.
 */
package alnovio;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.telletia.infra.activities.InboxGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class InboxTouchListener implements View.OnTouchListener
{
	private InboxGenActivity activity;

	public InboxTouchListener(InboxGenActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN && !InboxGenActivity.isChatEnabledFor(activity))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.messageInput.getContext());
			builder.setMessage(AppGenManager.getInstance().getSettings().getTranslation("INBOX_ALERT")).setCancelable(true)
					.setPositiveButton(AppGenManager.getInstance().getSettings().getTranslation("BUTTON_OK"),
							new CancelDialogClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			// Returning true consumes the down event so the input does not get it; with chat
			// enabled, false lets normal handling continue.
			return true;
		}
		return false;
	}
}
