/*
 * Click handler that hides the player search panel by calling the activity's applySearchVisible
 * with false. ShowPanelClickListener is the counterpart and passes true.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.PlayerInfoListActivity;

public final class HidePanelClickListener implements View.OnClickListener
{
    private PlayerInfoListActivity activity;

    public HidePanelClickListener(PlayerInfoListActivity activity)
    {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public final void onClick(View view)
    {
        PlayerInfoListActivity.applySearchVisible(this.activity, false);
        return;
    }
}
