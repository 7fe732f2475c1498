/*
 * Moves the gallery selection one step left, selects that avatar, scrolls to it with animation and
 * shows the player image view. At position 0, or with no selection (-1), it does nothing.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.ImageSelectionActivity;

public final class PreviousAvatarClickListener implements android.view.View.OnClickListener {
	private ImageSelectionActivity activity;
	
	public PreviousAvatarClickListener(ImageSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int selectedItemPosition = ImageSelectionActivity.getImageGallery(activity).getSelectedItemPosition();
		if (selectedItemPosition > 0) {
			selectedItemPosition--;
			ImageSelectionActivity.onAvatarSelected(activity, selectedItemPosition);
			ImageSelectionActivity.getImageGallery(activity).setSelection(selectedItemPosition, true);
			ImageSelectionActivity.getMyImageView(activity).setVisibility(View.VISIBLE);
		}
	}
}
