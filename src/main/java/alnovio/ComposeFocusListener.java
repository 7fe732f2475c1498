/*
 * When the message field gains focus, validates the recipient name, so moving on to the message
 * triggers a lookup or a length error.
 */
package alnovio;

import android.view.View;

final class ComposeFocusListener implements View.OnFocusChangeListener {

	private ComposeMessageDialog2 composeMessageDialog2;

	ComposeFocusListener(ComposeMessageDialog2 composeMessageDialog2) {
		this.composeMessageDialog2 = composeMessageDialog2;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			composeMessageDialog2.validateRecipient();
		}
	}

}
