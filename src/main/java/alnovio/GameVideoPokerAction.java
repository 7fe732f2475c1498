package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.ActionData;
import com.telletia.infra.activities.AppGenActivity;

/**
 * Open video poker mode.
 */
public final class GameVideoPokerAction extends BooleanTask {
    /**
     * Current activity.
     */
    private final AppGenActivity activity;

    /**
     * Set data action and activity.
     * @param actionData - action data
     * @param activity - activity current
     */
    public GameVideoPokerAction(ActionData actionData,
            AppGenActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean execute() {
        // The loading dialog is shown before the game is launched. The video pre-loader then opens
        // on this same activity.
        this.activity.showLoadingDialog();

        // launch the game
        AppManager.getInstance2().logStat(activity, "PLAY_VIDEO_POKER");
        AppManager.getInstance2().showVideoConnecting();

        VideoPokerProtocol protocol = VideoPokerProtocol.getInstance();
        protocol.openVideoPreLoader(this.activity);

        // Returns false on every call, whatever the launch does.
        return false;
    }
}
