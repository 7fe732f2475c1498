/*
 * Click listener that asks its ComposeMessageDialog2 to validate the recipient entered so far.
 */
package alnovio;

import android.view.View;

final class SubmitClickListener2 implements View.OnClickListener
{
    private ComposeMessageDialog2 dialog;
    
    SubmitClickListener2(final ComposeMessageDialog2 dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View v) {
        this.dialog.validateRecipient();
    }
}
