/*
 * Click handler for the pop-up's close button: when the dialog has data it runs the action of the
 * button data the second button also uses (initPattern), then dismisses the dialog.
 */
package alnovio;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
	private PopUpDialog dialog;

	CloseButtonListener(PopUpDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (dialog.data != null) {
			dialog.handleButton(dialog.data.initPattern());
		}
		dialog.dismiss();
	}
}
