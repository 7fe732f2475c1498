/*
 * Handles the send-promotion button of a player row.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.infra.protocol.dataobjects.PlayerInfoItemData;

final class SendFriendPromotionListener
  implements View.OnClickListener
{
  private PromotionListAdapter adapter;
  private final PlayerInfoItemData item;

  SendFriendPromotionListener(PromotionListAdapter paramPromotionListAdapter, PlayerInfoItemData paramPlayerInfoItemData)
  {
    this.adapter = paramPromotionListAdapter;
    this.item = paramPlayerInfoItemData;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Setting hasImage makes getView show the loading bar in place of the button. The item is
    // stored in pendingRequests under its player id, and the list is refreshed before the
    // promotion request is sent.
    this.item.hasImage = true;
    this.adapter.activity.pendingRequests.put(this.item.playerId, this.item);
    this.adapter.notifyDataSetChanged();
    AppManager.getInstance2().getDialogManager().createPromotion(this.item.playerId, 2, null);
  }
}
