package alnovio;

import com.telletia.infra.application.AppGenManager;

/**
 * Runs once the Facebook permission request forwards. connectMode is the option's process type: 1,
 * 4 or 5.
 */
final class FacebookLoginTask extends ForwardListener
{
	private RegistrationOptionsAdapter adapter;
	private int				connectMode;

	public FacebookLoginTask(RegistrationOptionsAdapter adaptor, ConversationCallback callback, int mode)
	{
		super( callback, false );
		// Assign local variables
		adapter = adaptor;
		connectMode = mode;
	}
	@Override

	protected final void onForward()
	{
		switch ( connectMode )
		{
			// Facebook connect: register the Facebook account
			case 1:
				ServerConnection db = AppGenManager.getInstance().getLocalDb();
                String fbToken = db.getFacebookToken();
                // Without a token nothing is sent and connectPending is not set, so addOptions
                // saves no login details.
                if(fbToken != null){
                    adapter.connectPending = true;
                    db.addFacebookAccount(fbToken);
                }

				break;
			// Facebook e-mail permission
			case 4:
				( (ProcessListFragment) adapter.activity ).reloadList();
				// The permission modes only reload the fragment's list.
				break;
			// Facebook post permission
			case 5:
				( (ProcessListFragment) adapter.activity ).reloadList();
				break;

		}
	}
}
