package alnovio;

import com.telletia.infra.application.AppGenManager;

final class OpenInboxAction extends AbstractClickHandler
{
	private PopUpController controller;

	OpenInboxAction(PopUpController controller)
	{
		this.controller = controller;
	}

	/**
	 * Sets the local database mode to 2 before starting the controller's target screen, so the
	 * screen opens under that mode.
	 */
	@Override
	protected final boolean execute()
	{
		AppGenManager.getInstance().getLocalDb().setMode(2);
		ScreenRequest newScreen = new ScreenRequest(controller.targetScreen, controller.targetScreen);
		AppGenManager.getInstance().startScreen(newScreen, false);
		return false;
	}
}
