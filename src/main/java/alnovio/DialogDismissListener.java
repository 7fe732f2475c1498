/*
 * When the owner's dialog is dismissed, whatever the cause, it calls onComplete on the owner's
 * activity.
 */
package alnovio;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private ActivityPopUpController owner;

    DialogDismissListener(ActivityPopUpController owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.owner.activity.onComplete();
    }
}
