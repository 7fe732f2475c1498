/*
 * Makes the price point radio buttons behave as a single group even though each sits in its own
 * row.
 */
package alnovio;

import android.view.View;
import android.widget.RadioButton;

import com.telnerix.android.engine.ui.ZongUI;

/**
 * A price point's radio button: it becomes the only checked one.
 */
public final class radioListener implements View.OnClickListener {
	private final ZongUI zongUI;

	private radioListener(ZongUI zongUI) {
		this.zongUI = zongUI;
	}

	public radioListener(ZongUI zongUI, byte unused) {
		this(zongUI);
	}

	@Override
	public final void onClick(View view) {
		RadioButton[] radioButtons = ZongUI.getRadioButtons(this.zongUI);
		for (int i = 0; i < radioButtons.length; i++) {
			// The comparison is by reference, so only the clicked button stays checked and every
			// other one is cleared.
			radioButtons[i].setChecked(radioButtons[i] == view);
		}
	}
}
