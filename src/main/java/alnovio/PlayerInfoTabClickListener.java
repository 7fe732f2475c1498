/*
 * Click handler for one tab of the player list, holding that tab's index. Clicking the tab that is
 * already selected does nothing; any other tab is switched to through selectTab.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.PlayerInfoListActivity;

public final class PlayerInfoTabClickListener implements View.OnClickListener
{
    private final int index;
    private PlayerInfoListActivity activity;

    public PlayerInfoTabClickListener(PlayerInfoListActivity activity, int index)
    {
        super();
        this.activity = activity;
        this.index = index;
        return;
    }

    @Override
    public final void onClick(View view)
    {
        if (PlayerInfoListActivity.getSelectedTab(this.activity) != this.index) {
            this.activity.selectTab(this.index);
        }
        return;
    }
}
