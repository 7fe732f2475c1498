/*
 * Handles a pick from a player's action menu. It reads the player stored on the owning dialog and
 * looks up the chosen DialogItem's action id in the dialog's current menu list. It then runs the
 * matching buddy request, confirmation popup or player view. The dialog's selectedPlayer and
 * menuItems must both be set, by MoreMenuListener and showMenu, before the menu is clicked. Every
 * action id other than 0 ends by dismissing the player list dialog.
 */
package alnovio;

import android.content.DialogInterface;
import android.widget.Toast;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoItemData;
import com.telletia.infra.ui.components.PopUpGenData;

final class BuddyActionListener implements DialogInterface.OnClickListener {
    PlayerListDialog dialog;
    
    BuddyActionListener(PlayerListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog2, int item) {
        // The cast is needed because the redirect fields are read from PlayerInfoItemData; a
        // selected player of another type would throw ClassCastException here.
        PlayerInfoItemData player = (PlayerInfoItemData) this.dialog.selectedPlayer;
        String otherPlayerID = player.playerId;
        String otherPlayerName = player.name;
        // item is the index the AlertDialog reports, which matches the position in menuItems
        // because showMenu built its label array in the same order.
        switch (((DialogItem) ((PlayerListDialog) this.dialog).menuItems.get(item)).actionId) {
            case 0:
                // Cancel (id 0) returns before dismiss, so the player list stays open.
                return;
            case 1:
                AppGenManager.getInstance().logStat(this.dialog.activity, "BUDDY_ACTION", "Action=BUDDY_ACTION_JOIN");
                // The connector changes only when a redirect address exists and the port is
                // positive; for example, port 0 keeps the current connection.
                if (!(player.redirectAddress == null || player.redirectPort <= 0)) {
                    AppGenManager.getInstance().getLocalDb().changeConnector(player.redirectAddress, player.redirectPort, player.redirectMessage);
                }
                AppGenManager.getInstance().getLocalDb().buddyRequest(player.playerId, 1, true);
                this.dialog.activity.onVisibilityChange(true);
                break;
            case 2:
                String message = AppGenManager.getInstance().getSettings().getTranslation("DELETE_BUDDY_MESSAGE") + player.name;
                PopUpGenData popUp = new PopUpGenData();
                popUp.setTitleSubtitleText(null, null, message);
                // Deleting is deferred: the confirm button carries an UnfriendAction that sends
                // the request only when pressed, and the cancel button has no action.
                popUp.setButtonPair(new ButtonGenData(new UnfriendAction(this, otherPlayerID), AppGenManager.getInstance().getSettings().getTranslation("BUTTON_DELETE_FRIEND"), null), new ButtonGenData(null, AppGenManager.getInstance().getSettings().getTranslation("BUTTON_CANCEL"), null));
                this.dialog.activity.showPopUp(popUp);
                break;
            case 3:
                AppGenManager.getInstance().logStat(this.dialog.activity, "BUDDY_ACTION", "Action=BUDDY_ACTION_ACCEPT");
                AppGenManager.getInstance().getLocalDb().buddyRequest(player.playerId, 3, true);
                break;
            case 4:
                AppGenManager.getInstance().logStat(this.dialog.activity, "BUDDY_ACTION", "Action=BUDDY_ACTION_REJECT");
                AppGenManager.getInstance().getLocalDb().buddyRequest(player.playerId, 4, true);
                break;
            case 5:
                // When showGuestDialog returns true, no buddy request or toast follows.
                if (!AppGenManager.getInstance().showGuestDialog(this.dialog.activity)) {
                    AppGenManager.getInstance().getLocalDb().buddyRequest(otherPlayerID, 5, false);
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(AppGenManager.getInstance(), AppGenManager.getInstance().getSettings().getTranslation("BUDDY_REQUEST"), 0).show();
                    break;
                }
                break;
            case 100:
                AppGenManager.getInstance().logStat(this.dialog.activity, "BUDDY_ACTION", "Action=BUDDY_ACTION_MORE_SEND_MSG");
                ServiceLocator.getActionFactory().createPlayerView(this.dialog.activity, new PlayerInfoData(otherPlayerID, otherPlayerName)).show();
                break;
        }
        this.dialog.dismiss();
    }
}
