/*
 * Task that finishes the activity it was given when it runs, and then reports false as its result.
 */
package alnovio;

import com.telletia.infra.activities.AppGenActivity;

public final class ActivityFinishAction extends BooleanTask {

    private AppGenActivity activity;

    public ActivityFinishAction(AppGenActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final boolean execute() {
        this.activity.finish();
        return false;
    }
}
