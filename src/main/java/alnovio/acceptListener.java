package alnovio;

import android.content.DialogInterface;

import com.telnerix.android.engine.ui.ZongUI;

/**
 * Accept on the terms dialog: goes on to the payment of the selected price point.
 */
public final class acceptListener implements DialogInterface.OnClickListener {
	private final ZongUI zongUI;

	public acceptListener(ZongUI zongUI) {
		this.zongUI = zongUI;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ZongUI.continueProcess(this.zongUI);
	}
}
