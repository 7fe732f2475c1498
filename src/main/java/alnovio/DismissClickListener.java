/*
 * Click listener that simply dismisses the ComposeMessageDialog2 it was built with.
 */
package alnovio;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    private ComposeMessageDialog2 dialog;
   
    DismissClickListener(final ComposeMessageDialog2 dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View v) {
        this.dialog.dismiss();
    }
}
