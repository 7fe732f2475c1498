package alnovio;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telnerix.android.engine.activities.ZongPaymentRequest;
import com.telnerix.android.engine.ui.ZongUI;

/**
 * OK on the number dialog: the entered number (none when left empty) goes into the request and
 * the bill-to line, and the request is checked again with it.
 */
public final class mobileOkListener implements DialogInterface.OnClickListener {
	private final ZongUI zongUI;
	private final EditText inputView;
	private final ZongPaymentRequest paymentRequest;

	public mobileOkListener(ZongUI zongUI, EditText inputView, ZongPaymentRequest paymentRequest) {
		this.zongUI = zongUI;
		this.inputView = inputView;
		this.paymentRequest = paymentRequest;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String number = this.inputView.getText().toString().trim();
		this.paymentRequest.g(number.length() > 0 ? number : null);
		ZongUI.getBillToView(this.zongUI).setText(SimInfo.formatMobileNumber(this.paymentRequest.f(), this.paymentRequest.h()));
		ZongUI.startProcess(this.zongUI);
	}
}
