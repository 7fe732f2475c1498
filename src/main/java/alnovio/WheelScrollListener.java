package alnovio;

import com.telletia.videopoker.activities.SelectCategoryActivity;

import kankan.wheel.widget.WheelView;

/**
 * When the coin value wheel stops, its current item becomes the selected coin value; a change plays the change
 * room sound.
 */
public final class WheelScrollListener {

	private final SelectCategoryActivity activity;

	public WheelScrollListener(SelectCategoryActivity activity) {
		this.activity = activity;
	}

	public void onScrollingStarted(WheelView wheel) {
	}

	public void onScrollingFinished(WheelView wheel) {
		int index = wheel.getCurrentItem();
		if (index != SelectCategoryActivity.getSelectedIndex(activity)) {
			SelectCategoryActivity.setSelectedIndex(activity, index);
			SoundManager.instance.play(SelectCategoryActivity.getChangeRoomSound(activity));
		}
	}
}
