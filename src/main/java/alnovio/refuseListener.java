package alnovio;

import android.content.DialogInterface;

/**
 * Refuse on the terms dialog: closes it, back to the price screen.
 */
public final class refuseListener implements DialogInterface.OnClickListener {
	public refuseListener() {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
