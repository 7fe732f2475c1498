/*
 * On any editor action from the recipient field, hides the keyboard and validates the name, which
 * may send a player lookup. Returning true marks the action as consumed.
 */
package alnovio;

import android.view.KeyEvent;
import android.widget.TextView;

final class ComposeEditorListener implements TextView.OnEditorActionListener {

	private ComposeMessageDialog2 composeMessageDialog2;

	ComposeEditorListener(ComposeMessageDialog2 composeMessageDialog2) {
		this.composeMessageDialog2 = composeMessageDialog2;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		composeMessageDialog2.recipientField.hideKeyboard();
		composeMessageDialog2.validateRecipient();
		return true;
	}

}
