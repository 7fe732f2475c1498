/*
 * Pop-up button task that flags the adapter as busy and starts a Facebook permission request,
 * whose outcome goes to a FacebookLoginTask in connect mode 1.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class FacebookConnectAction extends BooleanTask
{
	private RegistrationOptionsAdapter adapter;

	FacebookConnectAction(RegistrationOptionsAdapter adaptor)
	{
		adapter = adaptor;
	}

	@Override


	protected final boolean execute()
	{
		adapter.actionInProgress = true;
		// Start the facebook authentication process for registration
		AppGenManager.getInstance().getLocalDb().requestFacebookPermissions(adapter.activity.getAppActivity(),
				new FacebookLoginTask(adapter, adapter.activity.getAppActivity(), 1), true);
		return ( false );
	}
}
