/*
 * Drives the wheel animation one step per message: it advances the shared Scroller, reports the
 * change since the last step to the updater, and reposts until the Scroller finishes. What 0 is
 * the scroll or fling phase, and its end leads to onScrollFinished; what 1 is the following phase,
 * and its end fires onScrollEnd once.
 */
package alnovio;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {

	ScrollHandler(WheelScroller wheelScroller) {
		this.wheelScroller = wheelScroller;
	}

	@Override
	public final void handleMessage(Message message) {
		wheelScroller.scroller.computeScrollOffset();
		int currY = wheelScroller.scroller.getCurrY();
		// Example: stored offset 10 and currY 25 give a delta of -15.
		int delta = wheelScroller.scrollOffset - currY;
		wheelScroller.scrollOffset = currY;
		if (delta != 0) {
			wheelScroller.updateListener.onScroll(delta);
		}
		// Forcing the finish once y reaches the final y ends the loop on this step.
		if (Math.abs(currY - wheelScroller.scroller.getFinalY()) <= 0) {
			wheelScroller.scroller.getFinalY();
			wheelScroller.scroller.forceFinished(true);
		}
		if (!wheelScroller.scroller.isFinished()) {
			wheelScroller.scrollHandler.sendEmptyMessage(message.what);
		} else if (message.what == 0) {
			// Scrolling is over: justify the wheel next
			wheelScroller.onScrollFinished();
		} else {
			if (wheelScroller.scrolling) {
				wheelScroller.updateListener.onScrollEnd();
				wheelScroller.scrolling = false;
			}
		}
	}

	private WheelScroller wheelScroller;
}
