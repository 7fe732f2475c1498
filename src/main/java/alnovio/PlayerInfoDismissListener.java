/*
 * Dialog dismiss handler for the player list. Whatever dialog it is registered on, the dismissal
 * calls closeSearch on the activity with false; the dialog argument is not used.
 */
package alnovio;

import android.content.DialogInterface;

import com.telletia.farmslot.screens.PlayerInfoListActivity;

public final class PlayerInfoDismissListener implements DialogInterface.OnDismissListener
{
    private PlayerInfoListActivity activity;

    public PlayerInfoDismissListener(PlayerInfoListActivity activity)
    {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        PlayerInfoListActivity.closeSearch(this.activity, false);
        return;
    }
}
