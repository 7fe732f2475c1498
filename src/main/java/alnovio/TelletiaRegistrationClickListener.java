/*
 * Registers a new account from the login/register form, acting only when validateInput passes;
 * invalid input leaves every flag untouched.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.LoginRegisterGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class TelletiaRegistrationClickListener implements View.OnClickListener {
    private LoginRegisterGenActivity activity;

    public TelletiaRegistrationClickListener(LoginRegisterGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (LoginRegisterGenActivity.validateInput(this.activity)) {
            // A pending action with auto-login off is recorded before the request and the
            // statistics event.
            LoginRegisterGenActivity.setPendingAction(this.activity, true);
            LoginRegisterGenActivity.setAutoLogin(this.activity, false);
            // Mode 0 sends email, screen name and password with a null token, the reverse of the
            // Facebook path's mode 1.
            AppGenManager.getInstance().getLocalDb().changeAccountDetails(0, LoginRegisterGenActivity.getEmail(this.activity), LoginRegisterGenActivity.getScreenName(this.activity), LoginRegisterGenActivity.getPassword(this.activity), null);
            AppGenManager.getInstance().logStat(this.activity.activity, "LOGIN_REGISTER_EVENT", "Action=TelletiaRegistration");
        }
    }
}
