package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.MenuLayout;
import com.telletia.infra.application.AppGenManager;

// Shows the sign-out message and sends the sign-out notification unregister
public final class SignOutTask extends BooleanTask
{
    private MenuLayout menuLayout;

    public SignOutTask(MenuLayout menuLayout)
    {
        super();
        this.menuLayout = menuLayout;
    }

    @Override
    protected final boolean execute()
    {
        boolean result;

        // The message is shown before the sign-out request is sent; the task always returns
        // true.
        MenuLayout.getActivity(this.menuLayout).showToast(AppManager.getInstance2().getStringTable().getTranslation("SIGN_OUT"));
        AppGenManager genManager = AppGenManager.getInstance();
        genManager.getLocalDb().unregisterNotifications(true);
        result = true;
        return result;
    }
}
