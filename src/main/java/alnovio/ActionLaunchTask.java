/*
 * Wraps an action as a task: execute hands the stored action data the activity to act on, then
 * always reports false.
 */
package alnovio;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.ActionGenData;

public final class ActionLaunchTask extends BooleanTask {
    private ActionGenData actionData;
    private final AppGenActivity activity;

    public ActionLaunchTask(ActionGenData actionGenData, AppGenActivity appGenActivity) {
        this.actionData = actionGenData;
        this.activity = appGenActivity;
    }

    @Override // alnovio.BooleanTask
    protected final boolean execute() {
        this.actionData.execute(this.activity);
        return false;
    }
}
