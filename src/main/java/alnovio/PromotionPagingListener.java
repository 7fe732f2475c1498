/*
 * Click handler for a paging row's button. It asks the dialog manager for the page at startIndex
 * in the given category list, then sets the activity's loading flag. While that flag is set,
 * further clicks are ignored, so repeated taps do not send repeated requests.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PromotionListActivity;

final class PromotionPagingListener
  implements View.OnClickListener
{
  private PromotionListAdapter adapter;
  private int startIndex;
  private int pageSize;
  private int categoryId;

  public PromotionPagingListener(PromotionListAdapter paramPromotionListAdapter, int paramStartIndex, int paramPageSize, int paramCategoryId)
  {
    this.adapter = paramPromotionListAdapter;
    this.startIndex = paramStartIndex;
    // The page size is always 15, whatever is passed in
    this.pageSize = 15;
    this.categoryId = paramCategoryId;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (!PromotionListActivity.isLoading(this.adapter.activity))
    {
      AppManager.getInstance2().getDialogManager().getPlayerInfoListBasic(this.startIndex, this.pageSize, this.categoryId, 1);
      PromotionListActivity.setLoading(this.adapter.activity, true);
    }
  }
}
