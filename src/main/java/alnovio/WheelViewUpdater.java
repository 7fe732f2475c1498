/*
 * Applies WheelScroller events to the WheelView through its static helpers at four points: scroll
 * start, each step's distance, scroll end, and the follow-up after phase 0.
 */
package alnovio;

import kankan.wheel.widget.WheelView;

public class WheelViewUpdater {

	public WheelViewUpdater(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	public void onScrollStart() {
		WheelView.a(wheelView, true);
		wheelView.b();
	}

	/**
	 * Example: with height 200, a value of 230 read back is set to 200 and the scroller is
	 * stopped; a value of -230 is set to -200.
	 */
	public void onScroll(int distance) {
		WheelView.a(wheelView, distance);
		int height = wheelView.getHeight();
		if (WheelView.a(wheelView) > height) {
			WheelView.b(wheelView, height);
			WheelView.b(wheelView).stopScroll();
			return;
		}
		if (WheelView.a(wheelView) < -height) {
			WheelView.b(wheelView, -height);
			WheelView.b(wheelView).stopScroll();
		}
	}

	public void onScrollEnd() {
		if (WheelView.c(wheelView)) {
			wheelView.c();
			WheelView.a(wheelView, false);
		}
		WheelView.b(wheelView, 0);
		wheelView.invalidate();
	}

	/**
	 * A follow-up scroll starts only when the value's magnitude exceeds 1; passing 0 as the time
	 * makes startScroll use 400 ms.
	 */
	public void flingWheel() {
		if (Math.abs(WheelView.a(wheelView)) > 1) {
			WheelView.b(wheelView).startScroll(WheelView.a(wheelView), 0);
		}
	}

	final WheelView wheelView;
}
