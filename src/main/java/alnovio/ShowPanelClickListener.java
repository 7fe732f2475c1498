/*
 * Click handler that shows the player search panel by calling applySearchVisible with true. It is
 * the counterpart of HidePanelClickListener.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.PlayerInfoListActivity;

public final class ShowPanelClickListener implements View.OnClickListener
{
    private PlayerInfoListActivity activity;

    public ShowPanelClickListener(PlayerInfoListActivity activity)
    {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public final void onClick(View view)
    {
        PlayerInfoListActivity.applySearchVisible(this.activity, true);
        return;
    }
}
