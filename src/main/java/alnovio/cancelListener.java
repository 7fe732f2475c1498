package alnovio;

import android.view.View;

import com.telnerix.android.engine.ui.ZongUI;

/**
 * Cancel on the price screen: ends the payment UI with its current result.
 */
public final class cancelListener implements View.OnClickListener {
	private final ZongUI zongUI;

	private cancelListener(ZongUI zongUI) {
		this.zongUI = zongUI;
	}

	public cancelListener(ZongUI zongUI, byte unused) {
		this(zongUI);
	}

	@Override
	public final void onClick(View view) {
		ZongUI.forwardResult(this.zongUI);
	}
}
