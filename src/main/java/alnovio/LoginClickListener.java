/*
 * Submits the email login form, acting only when the activity's validateInput check passes.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.LoginRegisterGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class LoginClickListener implements View.OnClickListener {
    private LoginRegisterGenActivity activity;

    public LoginClickListener(LoginRegisterGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (LoginRegisterGenActivity.validateInput(this.activity)) {
            // A pending action with auto-login off is recorded before the request is sent.
            LoginRegisterGenActivity.setPendingAction(this.activity, true);
            LoginRegisterGenActivity.setAutoLogin(this.activity, false);
            // The first argument is null; password and then email follow in that order.
            AppGenManager.getInstance().getLocalDb().registerEmail(null, LoginRegisterGenActivity.getPassword(this.activity), LoginRegisterGenActivity.getEmail(this.activity));
        }
    }
}
