package alnovio;

import com.telletia.infra.application.AppGenManager;

final class ResetSelectionAction extends AbstractClickHandler
{
	ResetSelectionAction(PopUpController controller)
	{
	}

	/**
	 * Clears the selected login id to -1 first, then resets the local database.
	 */
	@Override
	protected final boolean execute()
	{
		AppGenManager.getInstance().getSettings().getLoginData().selectedId = -1;
		AppGenManager.getInstance().getLocalDb().reset();
		return false;
	}
}
