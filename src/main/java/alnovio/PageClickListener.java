/*
 * Requests another page of a player list when a paging row's button is clicked. The offset, page
 * size and list code are fixed when PlayerInfoAdapter builds the row. The category type and filter
 * type are read from the activity at click time.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PlayerInfoListActivity;

public final class PageClickListener implements View.OnClickListener
{
    private PlayerInfoListActivity activity;
    private int category;
    /**
     * For previous-page rows the adapter has already clamped this at 0.
     */
    private int offset;
    private int pageSize;

    public PageClickListener(PlayerInfoListActivity activity, int offset, int pageSize, int category)
    {
        super();
        this.activity = activity;
        this.offset = offset;
        this.pageSize = pageSize;
        this.category = category;
        return;
    }

    @Override
    public final void onClick(View view)
    {
        // The keep-list flag is set right after the request, so further clicks do nothing for as
        // long as it stays set.
        if (!PlayerInfoListActivity.isKeepList(this.activity)) {
            AppManager.getInstance2().getDialogManager().getPlayerInfoListByFilter(this.offset, this.pageSize, this.category, PlayerInfoListActivity.getCategoryType(this.activity), PlayerInfoListActivity.getFilterType(this.activity));
            PlayerInfoListActivity.setKeepList(this.activity, true);
        }
        return;
    }
}
