/*
 * When forwarded, reads a token from the dialog manager's getFacebookToken and, only if it is
 * non-null, flags the menu layout for a refresh and then asks the manager to link that token. The
 * constructor's boolean is ignored, and the parent always receives false.
 */
package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.MenuLayout;

public final class RestoreSessionTask extends ForwardListener
{
    private MenuLayout menuLayout;

    public RestoreSessionTask(MenuLayout menuLayout, ConversationCallback listener, boolean flag)
    {
        super(listener, false);
        this.menuLayout = menuLayout;
    }

    @Override
    protected final void onForward()
    {
        SlotGameProtocol dProtocol;
        String facebookToken;

        dProtocol = AppManager.getInstance2().getDialogManager();
        facebookToken = dProtocol.getFacebookToken();

        // A null token leaves the refresh flag untouched and links nothing.
        if (facebookToken != null)
        {
            MenuLayout.setRefreshPending(menuLayout, true);
            dProtocol.linkFacebookToken(facebookToken);
        }
    }
}
