/*
 * Task whose execute call closes the held category selection activity and returns false every
 * time.
 */
package alnovio;

import com.telletia.videopoker.activities.SelectCategoryActivity;

public final class FinishActivityHandler extends BooleanTask {

	public FinishActivityHandler(SelectCategoryActivity activity) {
		this.activity = activity;
	}

	private SelectCategoryActivity activity;

	@Override
	protected final boolean execute() {
		this.activity.finish();
		return false;
	}
}
