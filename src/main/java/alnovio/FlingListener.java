/*
 * Gesture callback that turns a vertical fling into a Scroller fling on the owning WheelScroller
 * and starts its handler-driven step loop in phase 0; scroll gestures are consumed and do nothing.
 */
package alnovio;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {

	FlingListener(WheelScroller wheelScroller) {
		this.wheelScroller = wheelScroller;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX,
			float vY) {
		// Resetting scrollOffset to 0 matches the fling's starting y, so the first delta
		// ScrollHandler computes covers only the movement since the fling began; the
		// near-integer-limit bounds leave y effectively unbounded.
		wheelScroller.scrollOffset = 0;
		wheelScroller.scroller.fling(0, wheelScroller.scrollOffset, 0,
				(int) (-vY), 0, 0, -2147483647, 0x7fffffff);
		wheelScroller.scheduleMessage(0);
		return true;
	}

	private WheelScroller wheelScroller;
}
