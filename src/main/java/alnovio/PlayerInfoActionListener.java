/*
 * Handles taps on one row of the player info list, and the choices of the "MORE" dialog that such
 * a tap can open. Each instance is tied to a row position and a mode. The view click acts on the
 * mode, and mode 0 builds a choice dialog with this same object as its listener, so the choice
 * comes back through the DialogInterface onClick. Both handlers read the row's item again from the
 * activity's adapter at click time and do nothing if the position is out of range. Actions lead to
 * buddy requests, message composing or promotions, some of them logged as stats first.
 */
package alnovio;

import android.content.DialogInterface;
import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PlayerInfoListActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoItemData;
import com.telletia.infra.ui.components.PopUpGenData;

import java.util.ArrayList;
import java.util.Vector;

public final class PlayerInfoActionListener
  implements DialogInterface.OnClickListener, View.OnClickListener
{
  /**
   * Package-visible; DeleteFriendAction reads it to find the host activity for its stat.
   */
  PlayerInfoListActivity activity;
  /**
   * Row index into adapter.getCurrentItems(), checked against the list size on every click.
   */
  private int position;
  /**
   * Selects the view-click action: 0, 1, 3, 4, 100 or 101. Any other value does nothing.
   */
  private int mode;

  public PlayerInfoActionListener(PlayerInfoListActivity paramPlayerInfoListActivity, int paramMode, int paramPosition)
  {
    this.activity = paramPlayerInfoListActivity;
    this.position = paramPosition;
    this.mode = paramMode;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    GameSettingsStore localGameSettingsStore = AppManager.getInstance2().getStringTable();
    Vector localVector = this.activity.adapter.getCurrentItems();
    // The list may have changed since the dialog opened, so a stale position is dropped.
    if ((localVector == null) || (this.position >= localVector.size()))
      return;
    PlayerInfoItemData localPlayerInfoItemData = (PlayerInfoItemData)localVector.get(this.position);
    String playerId = localPlayerInfoItemData.playerId;
    String playerName = localPlayerInfoItemData.name;
    // The dialog index is turned into an action through the activity's action map. BUTTON_CANCEL
    // reaches default and does nothing here.
    switch ((BuddyActionType)PlayerInfoListActivity.getActionMap(this.activity).get(paramInt))
    {
    case SEND_MESSAGE:
      PlayerInfoListActivity.openComposeMessage(this.activity, playerId, playerName);
      break;
    case SEND_FRIEND_PROMOTION:
      // This path creates the promotion through the local database, while view mode 101 goes
      // through the dialog manager.
      AppGenManager.getInstance().getLocalDb().createPromotion(playerId, 2, null);
      break;
    case BUTTON_DELETE_FRIEND:
    {
      // Deletion is only confirmed here. The popup's delete button runs DeleteFriendAction for
      // this player, and the cancel button is built with a null first argument.
      String message = localGameSettingsStore.getTranslation("DELETE_BUDDY_MESSAGE") + playerName;
      PopUpGenData localPopUpGenData = new PopUpGenData();
      localPopUpGenData.setTitleSubtitleText(null, null, message);
      localPopUpGenData.setButtonPair(new ButtonGenData(new DeleteFriendAction(this, playerId), localGameSettingsStore.getTranslation("BUTTON_DELETE_FRIEND"), null), new ButtonGenData(null, localGameSettingsStore.getTranslation("BUTTON_CANCEL"), null));
      this.activity.showPopUp(localPopUpGenData);
      break;
    }
    default:
      break;
    }
  }

  @Override
  public final void onClick(View paramView)
  {
    Vector localVector = this.activity.adapter.getCurrentItems();
    AppManager localAppManager = AppManager.getInstance2();
    // An out-of-range position falls through with no action.
    if ((localVector != null) && (this.position < localVector.size()))
    {
      PlayerInfoItemData localPlayerInfoItemData = (PlayerInfoItemData)localVector.get(this.position);
      String playerId = localPlayerInfoItemData.playerId;
      String playerName = localPlayerInfoItemData.name;
      SlotGameProtocol localSlotGameProtocol = AppManager.getInstance2().getDialogManager();
      GameSettingsStore localGameSettingsStore = AppManager.getInstance2().getStringTable();
      PlayerInfoItemData localSelectedItem = (PlayerInfoItemData)localVector.get(this.position);
      switch (this.mode)
      {
      default:
        break;
      // Accept and reject log a stat, then pass the mode value itself (3 or 4) as the buddy
      // request code.
      case 3:
        localAppManager.logStat(PlayerInfoListActivity.getHostActivity(this.activity), "BUDDY_ACTION", "Action=BUDDY_ACTION_ACCEPT");
        localSlotGameProtocol.buddyRequest(localSelectedItem.playerId, 3, true);
        break;
      case 4:
        localAppManager.logStat(PlayerInfoListActivity.getHostActivity(this.activity), "BUDDY_ACTION", "Action=BUDDY_ACTION_REJECT");
        localSlotGameProtocol.buddyRequest(localSelectedItem.playerId, 4, true);
        break;
      case 100:
        PlayerInfoListActivity.openComposeMessage(this.activity, playerId, playerName);
        break;
      case 101:
        localAppManager.getDialogManager().createPromotion(playerId, 2, null);
        break;
      case 0:
      {
        ArrayList localArrayList = new ArrayList();
        // Entries are added in display order, and SEND_FRIEND_PROMOTION only when promotions are
        // active. So BUTTON_CANCEL is entry 2 with it and entry 1 without it.
        PlayerInfoListActivity.addActionItem(this.activity, localArrayList, localGameSettingsStore.getTranslation("SEND_MESSAGE"), BuddyActionType.SEND_MESSAGE);
        if (localGameSettingsStore.openDatabase().promotionsActive)
          PlayerInfoListActivity.addActionItem(this.activity, localArrayList, localGameSettingsStore.getTranslation("SEND_FRIEND_PROMOTION"), BuddyActionType.SEND_FRIEND_PROMOTION);
        PlayerInfoListActivity.addActionItem(this.activity, localArrayList, localGameSettingsStore.getTranslation("BUTTON_CANCEL"), BuddyActionType.BUTTON_CANCEL);
        PlayerInfoListActivity.addActionItem(this.activity, localArrayList, localGameSettingsStore.getTranslation("BUTTON_DELETE_FRIEND"), BuddyActionType.BUTTON_DELETE_FRIEND);
        // Passing this makes the chosen entry arrive in onClick(DialogInterface, int) of this same
        // listener, for the same row.
        PlayerInfoListActivity.showChoiceDialog(this.activity, localGameSettingsStore.getTranslation("MORE"), (String[])localArrayList.toArray(new String[localArrayList.size()]), this);
        break;
      }
      case 1:
        localAppManager.logStat(PlayerInfoListActivity.getHostActivity(this.activity), "BUDDY_ACTION", "Action=BUDDY_ACTION_JOIN");
        // Switch to the buddy's server first when a redirect is known
        if ((localSelectedItem.redirectAddress != null) && (localSelectedItem.redirectPort > 0))
          localSlotGameProtocol.changeConnector(localSelectedItem.redirectAddress, localSelectedItem.redirectPort, localSelectedItem.redirectMessage);
        localSlotGameProtocol.buddyRequest(localSelectedItem.playerId, 1, true);
        this.activity.onVisibilityChange(true);
        break;
      }
    }
  }
}
