/*
 * Forwards a click to the activity's second tab button (index 1), so whatever listener that button
 * has runs.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.PromotionListActivity;

public final class PromotionTabProxyListener
  implements View.OnClickListener
{
  private PromotionListActivity activity;

  public PromotionTabProxyListener(PromotionListActivity paramPromotionListActivity)
  {
    this.activity = paramPromotionListActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    PromotionListActivity.getTabButtons(this.activity)[1].performClick();
  }
}
