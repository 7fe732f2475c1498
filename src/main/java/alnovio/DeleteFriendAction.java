/*
 * Task that the delete button of the confirmation popup in PlayerInfoActionListener runs. It logs
 * an unfriend stat for the host activity, then sends buddy request code 2 for the stored friend
 * id.
 */
package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PlayerInfoListActivity;

final class DeleteFriendAction extends BooleanTask
{
  private PlayerInfoActionListener owner;
  private final String friendId;

  DeleteFriendAction(PlayerInfoActionListener paramPlayerInfoActionListener, String paramString)
  {
    this.owner = paramPlayerInfoActionListener;
    this.friendId = paramString;
  }

  @Override
  protected final boolean execute()
  {
    AppManager.getInstance2().logStat(PlayerInfoListActivity.getHostActivity(this.owner.activity), "BUDDY_ACTION", "Action=BUDDY_ACTION_MORE_UNFRIEND");
    AppManager.getInstance2().getDialogManager().buddyRequest(this.friendId, 2, true);
    // Always returns false, after the request is sent.
    return false;
  }
}
