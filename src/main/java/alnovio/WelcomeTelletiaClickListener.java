/*
 * Welcome-screen option that starts game mode through the activity's static startGameMode helper,
 * then logs the selection as a WELCOME_SCREEN_SELECTION statistics event.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.WelcomeGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class WelcomeTelletiaClickListener implements View.OnClickListener {
    private WelcomeGenActivity activity;

    public WelcomeTelletiaClickListener(WelcomeGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WelcomeGenActivity.startGameMode(this.activity);
        AppGenManager.getInstance().logStat(this.activity.activity, "WELCOME_SCREEN_SELECTION", "LoginType=Telletia");
    }
}
