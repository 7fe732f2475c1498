/*
 * Follow-up step for the Facebook registration path: it reads the stored Facebook token and sends
 * it to changeAccountDetails.
 */
package alnovio;

import com.telletia.infra.activities.LoginRegisterGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class FacebookRegistrationTask extends ForwardListener {
    public FacebookRegistrationTask(LoginRegisterGenActivity activity, ConversationCallback forward) {
        super(forward, false);
    }

    @Override
    protected final void onForward() {
        ServerConnection proxy = AppGenManager.getInstance().getLocalDb();
        String token = proxy.getFacebookToken();
        if (token != null) {
            // Mode 1 passes only the token with null email, name and password, the reverse of mode
            // 0 in TelletiaRegistrationClickListener.
            proxy.changeAccountDetails(1, null, null, null, token);
        }
    }
}
