/*
 * Handles clicks on the address selection screen. The debug button turns on the global debug flag,
 * while the connect button copies any non-empty server name and port text into ServerConnection's
 * static fields. Every click then applies the selection.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.SelectAddressGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class SelectAddressClickListener implements View.OnClickListener {
    private SelectAddressGenActivity activity;

    public SelectAddressClickListener(SelectAddressGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.activity.debugButton) {
            AppGenManager.debugEnabled = true;
        } else if (view == this.activity.connectButton) {
            if (this.activity.serverNameField.getText().length() > 0) {
                ServerConnection.lastServerName = this.activity.serverNameField.getText().toString();
            }
            if (this.activity.portField.getText().length() > 0) {
                // Non-numeric port text makes Integer.parseInt throw NumberFormatException before
                // applySelection runs.
                ServerConnection.unsetId = Integer.parseInt(this.activity.portField.getText().toString());
            }
        }
        this.activity.applySelection();
    }
}
