/*
 * Opens the invite-friends screen from the player list. showGuestDialog is asked first, with the
 * list's host activity. When it returns true nothing else happens; otherwise InviteFriendsDialog
 * is started as an activity from the list screen.
 */
package alnovio;

import android.content.Intent;
import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PlayerInfoListActivity;
import com.telletia.infra.ui.components.InviteFriendsDialog;

public final class InviteFriendsClickListener implements View.OnClickListener
{
    private PlayerInfoListActivity activity;

    public InviteFriendsClickListener(PlayerInfoListActivity activity)
    {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public final void onClick(View view)
    {
        if (!AppManager.getInstance2().showGuestDialog(PlayerInfoListActivity.getHostActivity(this.activity))) {
            // the contacts dialog asks for the invitation when its send button is pressed
            this.activity.startActivity(new Intent(this.activity, InviteFriendsDialog.class));
        }
        return;
    }
}
