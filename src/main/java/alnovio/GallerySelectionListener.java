/*
 * Reacts to gallery selection changes. While the activity's ready flag is set, a selection event
 * only clears the flag and selects nothing. Later events select the avatar at the gallery's
 * current position and show the set-profile button.
 */
package alnovio;

import android.view.View;
import android.widget.AdapterView;

import com.telletia.farmslot.screens.ImageSelectionActivity;

public final class GallerySelectionListener implements android.widget.AdapterView.OnItemSelectedListener {
	private ImageSelectionActivity activity;
	
	public GallerySelectionListener(ImageSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (ImageSelectionActivity.isReady(activity)) {
			ImageSelectionActivity.clearReady(activity, false);
		} else {
			// Reads the gallery's own selected position rather than the position argument.
			ImageSelectionActivity.onAvatarSelected(activity, ImageSelectionActivity.getImageGallery(activity).getSelectedItemPosition());
			ImageSelectionActivity.getSetProfileButton(activity).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
