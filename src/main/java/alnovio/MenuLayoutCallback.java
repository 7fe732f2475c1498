/*
 * Reacts to authentication changes for the menu: a logout sends the menu layout back to its login
 * screen, while a successful authentication does nothing here.
 */
package alnovio;

import com.telletia.farmslot.components.MenuLayout;

public final class MenuLayoutCallback implements AuthStateListener
{
    private MenuLayout menuLayout;

    private MenuLayoutCallback(MenuLayout menuLayout)
    {
        this.menuLayout = menuLayout;
    }

    /**
     * The byte argument is ignored and only tells this package-visible constructor apart.
     */
    MenuLayoutCallback(MenuLayout menuLayout, byte b)
    {
        this(menuLayout);
    }

    @Override
    public final void onAuthSucceeded()
    {
    }

    @Override
    public final void onLogout()
    {
        this.menuLayout.goToLoginScreen();
    }
}
