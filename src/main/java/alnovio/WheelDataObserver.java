/*
 * Forwards adapter notifications to the same WheelView method: onChanged passes false and
 * onInvalidated passes true.
 */
package alnovio;

import android.database.DataSetObserver;

import kankan.wheel.widget.WheelView;

public final class WheelDataObserver extends DataSetObserver {

	public WheelDataObserver(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public final void onChanged() {
		wheelView.a(false);
	}

	@Override
	public final void onInvalidated() {
		wheelView.a(true);
	}

	private WheelView wheelView;
}
