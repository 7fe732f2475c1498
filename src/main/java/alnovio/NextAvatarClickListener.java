/*
 * Moves the avatar gallery one step right. It selects the next avatar, scrolls the gallery to it
 * with animation and shows the player image view. On the last item nothing happens: with 5 items
 * at position 4, the check 4 < 4 fails. With no selection (-1), the first item is chosen.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.ImageSelectionActivity;

public final class NextAvatarClickListener implements android.view.View.OnClickListener {
	private ImageSelectionActivity activity;
	
	public NextAvatarClickListener(ImageSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int selectedItemPosition = ImageSelectionActivity.getImageGallery(activity).getSelectedItemPosition();
		if (selectedItemPosition < ImageSelectionActivity.getImageGallery(activity).getCount() - 1) {
			selectedItemPosition = selectedItemPosition + 1;
			ImageSelectionActivity.onAvatarSelected(activity, selectedItemPosition);
			ImageSelectionActivity.getImageGallery(activity).setSelection(selectedItemPosition, true);
			ImageSelectionActivity.getMyImageView(activity).setVisibility(View.VISIBLE);
		}
	}
}
