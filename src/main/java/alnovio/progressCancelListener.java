package alnovio;

import android.content.DialogInterface;

import com.telnerix.android.engine.ui.ZongUI;

/**
 * Back on the progress dialog: ends the payment UI with its current result.
 */
public final class progressCancelListener implements DialogInterface.OnCancelListener {
	private final ZongUI zongUI;

	public progressCancelListener(ZongUI zongUI) {
		this.zongUI = zongUI;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		ZongUI.forwardResult(this.zongUI);
	}
}
