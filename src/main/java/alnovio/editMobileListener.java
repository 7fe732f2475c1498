package alnovio;

import android.view.View;

import com.telnerix.android.engine.ui.ZongUI;

/**
 * Edit next to the number: asks for the mobile number.
 */
public final class editMobileListener implements View.OnClickListener {
	private final ZongUI zongUI;

	private editMobileListener(ZongUI zongUI) {
		this.zongUI = zongUI;
	}

	public editMobileListener(ZongUI zongUI, byte unused) {
		this(zongUI);
	}

	@Override
	public final void onClick(View view) {
		ZongUI.requestMobile(this.zongUI);
	}
}
