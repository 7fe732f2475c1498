/*
 * Follow-up step for the welcome screen's Facebook option: it reads the stored Facebook token and
 * passes it to registerFacebook.
 */
package alnovio;

import com.telletia.infra.activities.WelcomeGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class WelcomeSessionTask extends ForwardListener {
    public WelcomeSessionTask(WelcomeGenActivity activity, ConversationCallback forward) {
        super(forward, false);
    }

    @Override
    protected final void onForward() {
        ServerConnection proxy = AppGenManager.getInstance().getLocalDb();
        String token = proxy.getFacebookToken();
        // A null token sends nothing.
        if (token != null) {
            proxy.registerFacebook(token);
        }
    }
}
