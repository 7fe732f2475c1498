/*
 * Closes the player list dialog when the close button wired up in PlayerListDialog.loadData is
 * clicked.
 */
package alnovio;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
    private PlayerListDialog dialog;
    
    DismissClickListener2(PlayerListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
