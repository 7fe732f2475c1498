package alnovio;

import android.content.DialogInterface;

/**
 * Cancel on the number dialog: closes it and leaves the number as it was.
 */
public final class mobileCancelListener implements DialogInterface.OnClickListener {
	public mobileCancelListener() {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
