package alnovio;

import android.view.View;

import com.telnerix.android.engine.ui.ZongUI;

/**
 * Close on the result screen: ends the payment UI with the result.
 */
public final class closeListener implements View.OnClickListener {
	private final ZongUI zongUI;

	private closeListener(ZongUI zongUI) {
		this.zongUI = zongUI;
	}

	public closeListener(ZongUI zongUI, byte unused) {
		this(zongUI);
	}

	@Override
	public final void onClick(View view) {
		ZongUI.forwardResult(this.zongUI);
	}
}
