/*
 * Opens the login/register activity's forgot-password flow through its static openForgotPassword
 * helper, with no validation or state change first.
 */
package alnovio;

import android.view.View;

import com.telletia.infra.activities.LoginRegisterGenActivity;

public final class LoginRegisterClickListener implements View.OnClickListener {
    private LoginRegisterGenActivity activity;

    public LoginRegisterClickListener(LoginRegisterGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginRegisterGenActivity.openForgotPassword(this.activity);
    }
}
