/*
 * Background step that asks the app manager to exit the app for the opening activity, passing
 * false, and returns false.
 */
package alnovio;

import com.telletia.infra.activities.OpeningGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class OpeningLoginTask extends BooleanTask {
    private OpeningGenActivity activity;

    public OpeningLoginTask(OpeningGenActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final boolean execute() {
        AppGenManager.getInstance().exitApp(this.activity.activity, false);
        return false;
    }
}
