/*
 * Starts Facebook-based registration from the login/register screen. It marks an action pending
 * with auto-login on, then asks the local connection for Facebook permissions with a
 * FacebookRegistrationTask as the follow-up, and finally logs a statistics event.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.LoginRegisterGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class FacebookRegistrationClickListener implements View.OnClickListener {
    private LoginRegisterGenActivity activity;

    public FacebookRegistrationClickListener(LoginRegisterGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Both flags are set before the permission request, so they are already in place when the
        // follow-up task runs.
        LoginRegisterGenActivity.setPendingAction(this.activity, true);
        LoginRegisterGenActivity.setAutoLogin(this.activity, true);
        AppGenManager.getInstance().getLocalDb().requestFacebookPermissions(this.activity.activity, new FacebookRegistrationTask(this.activity, this.activity.activity), false);
        AppGenManager.getInstance().logStat(this.activity.activity, "LOGIN_REGISTER_EVENT", "Action=FacebookRegistration");
    }
}
