/*
 * Runs when the delete-friend confirmation button is pressed. It logs the unfriend stat and sends
 * buddy request type 2 for the stored player id.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class UnfriendAction extends BooleanTask {
    private final String playerId;
    private BuddyActionListener listener;
    
    UnfriendAction(BuddyActionListener listener, String playerId) {
        this.listener = listener;
        this.playerId = playerId;
    }

    @Override
    protected final boolean execute() {
        AppGenManager.getInstance().logStat(this.listener.dialog.activity, "BUDDY_ACTION", "Action=BUDDY_ACTION_MORE_UNFRIEND");
        AppGenManager.getInstance().getLocalDb().buddyRequest(this.playerId, 2, true);
        return false;
    }
}
