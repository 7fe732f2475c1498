/*
 * Popup task whose constructor ignores its controller argument; executing it changes the stored
 * login settings, reconnects and always returns false.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class ResetSelectionAction extends BooleanTask
{
	ResetSelectionAction(ActivityPopUpController controller)
	{
	}

	/**
	 * Clears the login method to -1 first, then reconnects.
	 */
	@Override
	protected final boolean execute()
	{
		AppGenManager.getInstance().getSettings().getLoginData().loginMethod = -1;
		AppGenManager.getInstance().getLocalDb().reconnect(false);
		return false;
	}
}
