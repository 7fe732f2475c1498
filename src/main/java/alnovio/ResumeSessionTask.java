/*
 * When forwarded, performs the same steps as RestoreSessionTask: a non-null token from the dialog
 * manager marks the menu layout for a refresh and is then linked. Its boolean constructor argument
 * is likewise ignored in favour of false.
 */
package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.MenuLayout;

public final class ResumeSessionTask extends ForwardListener
{
    private MenuLayout menuLayout;

    public ResumeSessionTask(MenuLayout menuLayout, ConversationCallback convCallback, boolean flag)
    {
        super(convCallback, false);
        this.menuLayout = menuLayout;
    }

    @Override
    protected final void onForward()
    {
        SlotGameProtocol dManager;
        String token;

        dManager = AppManager.getInstance2().getDialogManager();
        token = dManager.getFacebookToken();

        if (token != null)
        {
            MenuLayout.setRefreshPending(menuLayout, true);
            dManager.linkFacebookToken(token);
        }
    }
}
