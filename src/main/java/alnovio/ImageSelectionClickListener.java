/*
 * Confirms the image choice after marking the screen as back-requested. A pending Facebook picture
 * update links the stored Facebook token; otherwise the avatar selected in the gallery adapter is
 * sent by id. Each branch logs its own stat first.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.ImageSelectionActivity;
import com.telletia.infra.protocol.dataobjects.AvatarData;

/**
 * The button click action - forward the action to the appropriate place.
 */
public final class ImageSelectionClickListener implements View.OnClickListener {

	/** The activity. */
	private ImageSelectionActivity activity;

	/**
	 * Constructor.
	 */
	public ImageSelectionClickListener(ImageSelectionActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
    @SuppressWarnings("boxing")
    @Override
	public final void onClick(View v) {
        final AppManager appManager = AppManager.getInstance2();
        ImageSelectionActivity.markBackRequested(this.activity, true);
        if (ImageSelectionActivity.isPendingAvatarUpdate(this.activity)) {
            appManager.logStat(ImageSelectionActivity.getAppGenActivity(this.activity), "SetFBImage");
            final SlotGameProtocol guiManager = AppManager.getInstance2().getDialogManager();
            final String token = guiManager.getFacebookToken();
            // With no stored token, the Facebook branch only logs the stat.
            if (token != null) {
                guiManager.linkFacebookToken(token);
            }
        } else {
            appManager.logStat(ImageSelectionActivity.getAppGenActivity(this.activity), "SetAvatarImage");
            // An index of Integer.MIN_VALUE, below zero, or past the avatar list means nothing
            // valid is picked. In that case the screen finishes if a finish was requested, and no
            // avatar is sent.
            if (ImageSelectionActivity.getSelectedIndex(this.activity) == Integer.MIN_VALUE
                    || ImageSelectionActivity.getSelectedIndex(this.activity) < 0
                    || ImageSelectionActivity.getSelectedIndex(this.activity) >= AvatarGalleryAdapter.getAvatars(ImageSelectionActivity.getAdapter(this.activity)).size()) {
                ImageSelectionActivity.callFinishIfRequested(this.activity);
            } else {
	            final AvatarData avatar = (AvatarData) AvatarGalleryAdapter.getAvatars(ImageSelectionActivity.getAdapter(this.activity)).get(ImageSelectionActivity.getSelectedIndex(this.activity));
	            // Only the avatar's id is passed on, not the whole AvatarData.
	            AppManager.getInstance2().getDialogManager().setAvatar(avatar.id);
            }
        }
	}
}
