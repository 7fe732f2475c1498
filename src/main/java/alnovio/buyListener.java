/*
 * When Buy is clicked, hands the checked radio button's index to the payment request as the price
 * point, then opens the confirmation dialog.
 */
package alnovio;

import android.view.View;
import android.widget.RadioButton;

import com.telnerix.android.engine.ui.ZongUI;

/**
 * Buy: selects the checked price point in the request and asks for confirmation.
 */
public final class buyListener implements View.OnClickListener {
	private final ZongUI zongUI;

	private buyListener(ZongUI zongUI) {
		this.zongUI = zongUI;
	}

	public buyListener(ZongUI zongUI, byte unused) {
		this(zongUI);
	}

	@Override
	public final void onClick(View view) {
		RadioButton[] radioButtons = ZongUI.getRadioButtons(this.zongUI);
		for (int i = 0; i < radioButtons.length; i++) {
			// The button index is used as the price point index. If none is checked, nothing is
			// selected, but the dialog still opens.
			if (radioButtons[i].isChecked()) {
				this.zongUI.b.selectPricePoint(i);
			}
		}
		ZongUI.showConfirmDialog(this.zongUI);
	}
}
