package alnovio;

import android.content.DialogInterface;

import com.telnerix.android.engine.ui.ZongUI;

/**
 * Close on the carrier-down alert: ends the payment UI with its current result.
 */
public final class carrierCloseListener implements DialogInterface.OnClickListener {
	private final ZongUI zongUI;

	public carrierCloseListener(ZongUI zongUI) {
		this.zongUI = zongUI;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ZongUI.forwardResult(this.zongUI);
	}
}
