package alnovio;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnerix.android.engine.ui.ZongUI;

/**
 * A price point's text: checks the radio button of the same row and unchecks the others.
 */
public final class priceListener implements View.OnClickListener {
	private final ZongUI zongUI;

	private priceListener(ZongUI zongUI) {
		this.zongUI = zongUI;
	}

	public priceListener(ZongUI zongUI, byte unused) {
		this(zongUI);
	}

	@Override
	public final void onClick(View view) {
		TextView[] priceViews = ZongUI.getPriceViews(this.zongUI);
		RadioButton[] radioButtons = ZongUI.getRadioButtons(this.zongUI);
		for (int i = 0; i < priceViews.length; i++) {
			radioButtons[i].setChecked(priceViews[i] == view);
		}
	}
}
