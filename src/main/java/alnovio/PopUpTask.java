/*
 * Shows the popup held in the task's result: when present, it is reset and shown on the activity;
 * when absent, the log is only flushed. Both paths return true.
 */
package alnovio;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.ActionGenData;
import com.telletia.infra.ui.components.PopUpGenData;

public final class PopUpTask extends BooleanTask {
    private final AppGenActivity activity;

    public PopUpTask(ActionGenData actionGenData, AppGenActivity appGenActivity) {
        this.activity = appGenActivity;
    }

    @Override // alnovio.BooleanTask
    protected final boolean execute() {
        // The cast throws ClassCastException if result holds another type.
        PopUpGenData popUpGenData = (PopUpGenData) this.result;
        if (popUpGenData != null) {
            popUpGenData.reset();
            this.activity.showPopUp(popUpGenData);
            return true;
        }
        Logger2.flush();
        return true;
    }
}
