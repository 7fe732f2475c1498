package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.ActionData;
import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.infra.activities.AppGenActivity;

/**
 * Open video poker from the main menu.
 */
public final class MainMenuPokerAction extends BooleanTask {
    /**
     * Current activity.
     */
    private final AppGenActivity activity;

    /**
     * Set data action and activity.
     * @param actionData - action data
     * @param activity - activity current
     */
    public MainMenuPokerAction(ActionData actionData,
            AppGenActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean execute() {
        // Only the main menu can launch video poker from here. Any other activity does nothing,
        // and false is still returned.
        if (this.activity instanceof MainMenuActivity) {
            // launch the game
            AppManager.getInstance2().logStat(activity, "PLAY_VIDEO_POKER");
            AppManager.getInstance2().showConnecting();

            ((MainMenuActivity) this.activity).playNow();
        }

        return false;
    }
}
