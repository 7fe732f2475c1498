/*
 * Click handler for the second pop-up button. It marks the pop-up as shown, and for cancelable
 * pop-ups it logs Continue=false keyed by dataKey, else title, else text. It then runs the
 * initPattern button's action and dismisses the dialog.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.application.AppGenManager;

final class SecondButtonListener implements View.OnClickListener {
	private PopUpDialog dialog;

	SecondButtonListener(PopUpDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.data.shown = true;
		if (dialog.data.cancelable) {
			String id = dialog.data.dataKey;
			if (id == null) {
				if (dialog.data.title != null) {
					id = dialog.data.title;
				} else {
					id = dialog.data.text;
				}
			}
			AppGenManager.getInstance().logStat(this, id, "Continue=false");
		}
		dialog.handleButton(dialog.data.initPattern());
		dialog.dismiss();
	}
}
