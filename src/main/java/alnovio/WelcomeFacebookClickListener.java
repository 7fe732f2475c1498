/*
 * Facebook option on the welcome screen. It sets the link-account flag first, then requests
 * Facebook permissions with a WelcomeSessionTask as the follow-up that registers the token, and
 * logs the choice as a statistics event.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.WelcomeGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class WelcomeFacebookClickListener implements View.OnClickListener {
    private WelcomeGenActivity activity;

    public WelcomeFacebookClickListener(WelcomeGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WelcomeGenActivity.setLinkAccount(this.activity, true);
        AppGenManager.getInstance().getLocalDb().requestFacebookPermissions(this.activity.activity, new WelcomeSessionTask(this.activity, this.activity.activity), false);
        AppGenManager.getInstance().logStat(this.activity.activity, "WELCOME_SCREEN_SELECTION", "LoginType=Facebook");
    }
}
