package alnovio;

import android.content.DialogInterface;

import com.telnerix.android.engine.ui.ZongUI;

/**
 * Continue on the carrier-down alert: goes on to the price screen.
 */
public final class carrierContinueListener implements DialogInterface.OnClickListener {
	private final ZongUI zongUI;

	public carrierContinueListener(ZongUI zongUI) {
		this.zongUI = zongUI;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ZongUI.startLogoThread(this.zongUI);
	}
}
