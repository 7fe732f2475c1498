/*
 * Runnable posted from the dialog's onStop. It hides the main layout, then recycles the dialog's
 * bitmaps and its downloaded icon.
 */
package alnovio;

import android.view.View;

final class ReleaseTask implements Runnable {
	private PopUpDialog dialog;

	ReleaseTask(PopUpDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		// hide the main layout
		dialog.mainLayout.setVisibility(View.INVISIBLE);

		dialog.recycleBitmaps();
		dialog.recycleIcon();
	}

}
