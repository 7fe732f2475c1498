/*
 * Guest option on the welcome screen. It clears the link-account flag, calls reLoginSaved on the
 * local connection and logs the choice as a WELCOME_SCREEN_SELECTION event.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.WelcomeGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class WelcomeGuestClickListener implements View.OnClickListener {
    private WelcomeGenActivity activity;

    public WelcomeGuestClickListener(WelcomeGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WelcomeGenActivity.setLinkAccount(this.activity, false);
        AppGenManager.getInstance().getLocalDb().reLoginSaved();
        AppGenManager.getInstance().logStat(this.activity.activity, "WELCOME_SCREEN_SELECTION", "LoginType=Guest");
    }
}
