/*
 * Follow-up given to the Facebook permission request in JoinNowAction. It is built with the
 * loader's app activity as the forward target and the flag false. In onForward it adds the dialog
 * manager's Facebook token as an account, but only when that token is not null.
 */
package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.SlotOfFameLoaderActivity;

public final class SlotOfFameRequestTask extends ForwardListener {
	

	public SlotOfFameRequestTask(SlotOfFameLoaderActivity activity,
			ConversationCallback forwardTo) {

		super(forwardTo, false);
	}

	@Override
	protected final void onForward() {
		
		SlotGameProtocol theDM = AppManager.getInstance2().getDialogManager();
		String fbid = theDM.getFacebookToken();
		if (fbid != null) {

			theDM.addFacebookAccount(fbid);
		}
	}
}
