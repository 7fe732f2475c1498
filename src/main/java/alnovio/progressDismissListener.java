package alnovio;

import android.content.DialogInterface;

import com.telnerix.android.engine.ui.ZongUI;

/**
 * Once the progress dialog is gone, the next state change shows a new one.
 */
public final class progressDismissListener implements DialogInterface.OnDismissListener {
	private final ZongUI zongUI;

	public progressDismissListener(ZongUI zongUI) {
		this.zongUI = zongUI;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		ZongUI.setProgressPending(this.zongUI);
	}
}
