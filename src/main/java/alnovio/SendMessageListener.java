/*
 * Click listener for the send button of ComposeMessageDialog2 that checks the recipient and the
 * message before sending. A missing recipient or a message that is empty after trimming puts focus
 * on that field and shows a translated error. Otherwise it sends the text to the recipient's
 * playerId, sets the dialog's active flag and closes the dialog.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.application.AppGenManager;

final class SendMessageListener implements View.OnClickListener
{
    private ComposeMessageDialog2 dialog;
    
    SendMessageListener(final ComposeMessageDialog2 dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View v) {
        // The recipient is checked first, so an empty message is only reported once a recipient
        // has been chosen.
        if (this.dialog.recipient == null) {
            this.dialog.recipientField.requestFocus();
            this.dialog.recipientField.setError(AppGenManager.getInstance().getSettings().getTranslation("MUST_ENTER_RECIPIENT"));
        }
        else {
            // Surrounding whitespace is trimmed, so a message of only spaces counts as empty and
            // is never sent.
            final String message = this.dialog.messageField.getText().toString().trim();
            if (message.length() == 0) {
                this.dialog.messageField.requestFocus();
                this.dialog.messageField.setError(AppGenManager.getInstance().getSettings().getTranslation("CANT_SEND_EMPTY_MESSAGE"));
            }
            else {
                this.dialog.sendMessageText(message, this.dialog.recipient.playerId);
                this.dialog.active=true;
                this.dialog.dismiss();
            }
        }
    }
}
