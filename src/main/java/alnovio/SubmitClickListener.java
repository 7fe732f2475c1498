/*
 * Click handler for the search submit button. The search runs through handleSearchSubmit only when
 * checkSearchLength returns true, and its result is dropped, unlike in the key and editor-action
 * listeners.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.PlayerInfoListActivity;

public final class SubmitClickListener implements View.OnClickListener
{
    private PlayerInfoListActivity activity;

    public SubmitClickListener(PlayerInfoListActivity activity)
    {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public final void onClick(View view)
    {
        if (PlayerInfoListActivity.checkSearchLength(this.activity)) {
            PlayerInfoListActivity.handleSearchSubmit(this.activity);
        }
        return;
    }
}
