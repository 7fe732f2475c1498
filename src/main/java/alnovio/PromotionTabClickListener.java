/*
 * Click handler for one tab of the promotion screen. Clicking the tab that is already current does
 * nothing.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.PromotionListActivity;

public final class PromotionTabClickListener
  implements View.OnClickListener
{
  private PromotionListActivity activity;
  private final int tabIndex;

  public PromotionTabClickListener(PromotionListActivity paramPromotionListActivity, int paramInt)
  {
    this.activity = paramPromotionListActivity;
    this.tabIndex = paramInt;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Stays 1 when a load was started, which skips selectTab. For example, tab 1 with null
    // categoryData starts loading, while tab 1 with data is selected. Tab 0 checks the promotion
    // adapter's items, not its categoryData.
    int i = 1;
    if (PromotionListActivity.getCurrentTab(this.activity) != this.tabIndex)
    {
      // A tab without data starts loading; only a loaded tab is selected right away
      if ((this.tabIndex == 1) && (PromotionListActivity.getBuddyAdapter(this.activity).categoryData == null))
        PromotionListActivity.loadBuddyList(this.activity);
      else if ((this.tabIndex == 0) && (PromotionListActivity.getPromotionAdapter(this.activity).items == null))
        PromotionListActivity.loadPromotionList(this.activity);
      else
        i = 0;
      if (i == 0)
        this.activity.selectTab(this.tabIndex);
    }
  }
}
