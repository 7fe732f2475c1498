package alnovio;

import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PlayerInfoListActivity;
import com.telletia.infra.application.AppGenManager;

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
            AppGenManager.getInstance().getLocalDb().getFriendsInvitation(1);
            AppGenManager.getInstance().logStat(this, "INVITE_FRIENDS", "AMOUNT=1");
        }
        return;
    }
}
