/*
 * Background step that loads the chosen language through the session manager and then lays out the
 * opening screen's progress bar.
 */
package alnovio;

import com.telletia.infra.activities.OpeningGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.LanguageData;

public final class LanguageSelectTask extends BooleanTask {
    private OpeningGenActivity activity;
    private final LanguageData language;

    public LanguageSelectTask(OpeningGenActivity activity, LanguageData language) {
        this.activity = activity;
        this.language = language;
    }

    @Override
    protected final boolean execute() {
        LanguageManager manager = AppGenManager.getInstance().getSessionManager();
        // With no session manager, nothing is loaded or laid out, and execute returns false in
        // both cases.
        if (manager != null) {
            manager.load(this.language, true, null);
            OpeningScreen screen = this.activity.screen;
            // layoutProgressBar reads viewHolder, so createViews must already have run on this
            // screen.
            screen.layoutProgressBar();
        }
        return false;
    }
}
