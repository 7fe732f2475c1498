/*
 * Callback for the permission request made from the avatar screen. On success it records the login
 * in the string table, then starts the picture download, passing the dialog manager's Facebook app
 * id as the id. onForward does nothing.
 */
package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.ImageSelectionActivity;

public final class FacebookAvatarRequest extends ForwardListener {
	private ImageSelectionActivity activity;
	
	public FacebookAvatarRequest(ImageSelectionActivity activity, ConversationCallback listener) {
		super(listener, false);
		this.activity = activity;
	}

	@Override
	public final void onSuccess(String response, Object arg) {
		Object[] objArr = new Object[1];
		objArr[0] = (new StringBuilder()).append("response=").append(response).toString();
		AppManager.getInstance2().getStringTable().saveLastFacebookLogin();
		ImageSelectionActivity.downloadFbImage(activity, AppManager.getInstance2().getDialogManager().getFacebookAppId());
	}

	@Override
	protected final void onForward() {
	}
}
