package alnovio;

import com.telletia.infra.application.AppGenManager;

final class OpenInboxAction extends BooleanTask
{
	private ActivityPopUpController controller;

	OpenInboxAction(ActivityPopUpController controller)
	{
		this.controller = controller;
	}

	/**
	 * Restarts init with reason 2, then starts the main menu screen from the controller's
	 * activity.
	 */
	@Override
	protected final boolean execute()
	{
		AppGenManager.getInstance().getLocalDb().executeInit2Default(2);
		ResponseHolder newScreen = new ResponseHolder(controller.activity, controller.activity);
		AppGenManager.getInstance().startScreen(newScreen, false);
		return false;
	}
}
