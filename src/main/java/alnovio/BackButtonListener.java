/*
 * Click listener for a back control. It logs a Back statistic naming the owner activity's class,
 * then calls that activity's onBackPressed, so the statistic is recorded before the activity
 * handles the back press.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.application.AppGenManager;

final class BackButtonListener implements View.OnClickListener {
    private ActivityPopUpController owner;

    BackButtonListener(ActivityPopUpController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        AppGenManager manager = AppGenManager.getInstance();
        StringBuilder screen = (new StringBuilder("Screen=")).append(this.owner.activity.getClass().getSimpleName());
        manager.logStat((String)null, "Back", screen.toString());
        this.owner.activity.onBackPressed();
    }
}
