package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.MenuLayout;
import com.telletia.farmslot.screens.MainMenuActivity;

/**
 * Registers the balance listener before requesting user data, so a reply finds it in place. If
 * requestUserData returns false, the login screen is shown instead.
 */
public final class MenuSetupTask implements Runnable {
	// menu
	private MenuLayout menu;
	
	// constructor
	public MenuSetupTask(MenuLayout menuParam) {
		menu = menuParam;
	}
	
	@Override
	public void run() {
		// flag the main menu
		MainMenuActivity.suppressResume = true;
		
		// create listener
		menu.balanceListener = new MenuLayoutCallback(menu, (byte) 0);
		
		// register listener
		AppManager.getInstance2().getDialogManager().getFacebookConnector().eventHub.addStateListener(menu.balanceListener);

		// request now, go to login on failure
		if (!AppManager.getInstance2().getDialogManager().resetSession(true)) {
			menu.goToLoginScreen();
		}
	}
}
