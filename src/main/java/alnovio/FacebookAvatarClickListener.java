/*
 * Handles the button that takes the player's avatar from Facebook. It logs the click first. An
 * already selected bitmap is reused by posting message 2 to the activity's handler, which shows
 * it. Otherwise the picture is either downloaded at once for the matching login, or permissions
 * are requested with a FacebookAvatarRequest as callback, and that request downloads the picture
 * on success.
 */
package alnovio;

import android.os.Message;
import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.ImageSelectionActivity;

public final class FacebookAvatarClickListener implements android.view.View.OnClickListener {
	private final GameSettingsStore profile;	
	private ImageSelectionActivity activity;

	public FacebookAvatarClickListener(ImageSelectionActivity activity, GameSettingsStore profile) {
		this.activity = activity;
		this.profile = profile;
	}

	@Override
	public final void onClick(View v) {
		AppManager.getInstance2().logStat(ImageSelectionActivity.getAppGenActivity(activity), "GET_AVATAR_FROM_FACEBOOK");
		// A non-null selected bitmap skips both login and download.
		if (ImageSelectionActivity.getSelectedBitmap(activity) != null) {
			Message.obtain(ImageSelectionActivity.getHandler(activity), 2).sendToTarget();
		} else {
			// login type 1 with a valid session: the picture can be downloaded right away
			if (profile.getLoginData().loginMethod != 1 || profile.getLoginData().getState() != LoginState.EXIST_VALID) {
				AppManager.getInstance2().getDialogManager().requestFacebookPermissions(ImageSelectionActivity.getAppGenActivity(activity), new FacebookAvatarRequest(activity, ImageSelectionActivity.getAppGenActivity(activity)), false);
			} else {
				ImageSelectionActivity.downloadFbImage(activity, profile.getLoginData().fbUid);
			}
		}
	}
}
