/*
 * On a click, marks a new ResponseHolder pending, tells the activity its visibility changed, and
 * asks the protocol for a seat at the selected coin value.
 */
package alnovio;

import android.view.View;

import com.telletia.videopoker.activities.SelectCategoryActivity;

public final class OkButtonListener implements View.OnClickListener {

	public OkButtonListener(final SelectCategoryActivity activity) {

		this.activity = activity;
	}

	private SelectCategoryActivity activity;

	@Override
	public final void onClick(final View v) {
		Object[] logArgs = new Object[1];
		logArgs[0] = "okButton(): Click";
		final ResponseHolder rh = new ResponseHolder(activity, this.activity);
		rh.pending = true;
		this.activity.onVisibilityChange(true);
                int selectedIndexCatasta = SelectCategoryActivity.getSelectedIndex(this.activity);
		// The selected index must lie inside the coin values array.
		VideoPokerProtocol.getInstance().findSeat(SelectCategoryActivity.getCoinValues(this.activity)[selectedIndexCatasta].coinValueId);
	}
}
