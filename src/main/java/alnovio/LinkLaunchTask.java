package alnovio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ActionGenData;

public final class LinkLaunchTask extends BooleanTask {
    private ActionGenData actionData;
    private final AppGenActivity activity;

    public LinkLaunchTask(ActionGenData actionGenData, AppGenActivity appGenActivity) {
        this.actionData = actionGenData;
        this.activity = appGenActivity;
    }

    @Override // alnovio.BooleanTask
    protected final boolean execute() {
        // Only ActivityNotFoundException is caught here.
        try {
            Intent intent = null;
            if (this.actionData.firstParam.startsWith("market://")) {
                try {
                    String packageId = null;
                    int indexOf = this.actionData.firstParam.indexOf("id=");
                    if (indexOf != -1) {
                        int i = indexOf + 3;
                        int indexOf2 = this.actionData.firstParam.indexOf('&', i);
                        if (indexOf2 == -1) {
                            indexOf2 = this.actionData.firstParam.length();
                        }
                        packageId = this.actionData.firstParam.substring(i, indexOf2);
                    }
                    intent = AppUtils.getLaunchIntent((Context) this.activity, packageId);
                } catch (Exception e) {
                    new StringBuilder("LaunchIntent has failed for URI=").append(this.actionData.firstParam);
                    Logger2.flush();
                }
            }
            // Falls back to a VIEW intent on firstParam when there is no launch intent or getting
            // one threw.
            if (intent == null) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(this.actionData.firstParam));
            }
            // The stat is logged before startActivity, so it is counted even when no activity
            // handles the intent.
            AppGenManager.getInstance().logStat(this.activity, "ACTION_LINK_" + this.actionData.firstParam);
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e2) {
            Logger2.logError(this, e2);
        }
        return false;
    }
}
