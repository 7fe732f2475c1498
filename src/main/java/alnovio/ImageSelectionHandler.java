/*
 * Carries out avatar-screen UI updates on its Looper's thread, chosen by message code. Code 0
 * comes from AvatarGalleryAdapter and redraws the gallery. Code 1 reloads the avatars. Code 2
 * comes from FacebookAvatarClickListener, shows the selected bitmap and marks an avatar update as
 * pending. Code 3 shows the bitmap carried in msg.obj. Code 4 comes from ImageSelectionWaiter and
 * calls onComplete. Other codes are ignored.
 */
package alnovio;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telletia.farmslot.screens.ImageSelectionActivity;

public final class ImageSelectionHandler extends Handler {
	private ImageSelectionActivity activity;

	private ImageSelectionHandler(ImageSelectionActivity activity) {
		this.activity = activity;
	}

	public ImageSelectionHandler(ImageSelectionActivity activity, byte b) {
		this(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ImageSelectionActivity.getAdapter(activity).notifyDataSetChanged();
			break;
		case 1:
			ImageSelectionActivity.callLoadAvatars(activity);
			break;
		case 2:
			Object[] objArr = new Object[1];
			objArr[0] = (new StringBuilder()).append("MSG_SET_FB_IMAGE fbImage=").append(ImageSelectionActivity.getSelectedBitmap(activity)).toString();
			// A code 2 message without a selected bitmap changes nothing.
			if (ImageSelectionActivity.getSelectedBitmap(activity) != null) {
				ImageSelectionActivity.markPendingAvatarUpdate(activity, true);
				ImageSelectionActivity.getMyImageView(activity).setImageBitmap(ImageSelectionActivity.getSelectedBitmap(activity));
				ImageSelectionActivity.getSetProfileButton(activity).setVisibility(View.VISIBLE);
				ImageSelectionActivity.getMyImageView(activity).setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			Object[] objArr2 = new Object[1];
			objArr2[0] = (new StringBuilder()).append("MSG_SET_PLAYER_IMAGE msg.obj=").append(msg.obj).toString();
			// msg.obj must be a Bitmap or null; any other object makes the cast throw
			// ClassCastException.
			if (msg.obj != null) {
				ImageSelectionActivity.getMyImageView(activity).setImageBitmap((Bitmap) msg.obj);
				ImageSelectionActivity.getMyImageView(activity).setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			activity.onComplete();
			break;
		default:
		}
	}
}
