/*
 * When the player search dialog closes, its selectedPlayer becomes the compose dialog's recipient.
 * A null selection clears the stored recipient but leaves the field text.
 */
package alnovio;

import android.content.DialogInterface;

final class ComposeDismissListener implements DialogInterface.OnDismissListener {

	private ComposeMessageDialog2 composeMessageDialog2;

	ComposeDismissListener(ComposeMessageDialog2 composeMessageDialog2) {
		this.composeMessageDialog2 = composeMessageDialog2;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		composeMessageDialog2.setRecipient(composeMessageDialog2.playerSearchDialog.selectedPlayer);
	}
}
