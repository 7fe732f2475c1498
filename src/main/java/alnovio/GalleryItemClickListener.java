/*
 * Tapping an avatar in the gallery shows the set-profile button and selects that avatar. The
 * tapped position is also its index in the adapter's avatar list.
 */
package alnovio;

import android.view.View;
import android.widget.AdapterView;

import com.telletia.farmslot.screens.ImageSelectionActivity;

public final class GalleryItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	private ImageSelectionActivity activity;

	public GalleryItemClickListener(ImageSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageSelectionActivity.getSetProfileButton(activity).setVisibility(View.VISIBLE);
		ImageSelectionActivity.onAvatarSelected(activity, position);
	}
}
