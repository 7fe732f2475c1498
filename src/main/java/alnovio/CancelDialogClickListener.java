/*
 * Dialog button listener that only cancels its dialog; the touch listener passed to the
 * constructor is not stored.
 */
package alnovio;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
	CancelDialogClickListener(InboxTouchListener listener)
	{
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
	}
}
