/*
 * Owns the wheel's scroll animation. FlingListener starts flings and startScroll starts timed
 * scrolls, and both post messages to ScrollHandler, which steps the Scroller and reports deltas to
 * WheelViewUpdater. scrollOffset holds the y last reported, and scrolling keeps onScrollStart from
 * repeating until ScrollHandler clears it.
 */
package alnovio;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.widget.Scroller;

public final class WheelScroller {
	public float velocity;
	int scrollOffset;
	public WheelViewUpdater updateListener;
	boolean scrolling;
	private GestureDetector.SimpleOnGestureListener gestureListener;
	Handler scrollHandler;
	public GestureDetector gestureDetector;
	public Scroller scroller;

	public WheelScroller(Context context, WheelViewUpdater listener) {
		gestureListener = new FlingListener(this);
		scrollHandler = new ScrollHandler(this);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		updateListener = listener;
	}

	/**
	 * A time of zero falls back to 400 ms; for example, startScroll(-30, 0) animates y from 0 to
	 * -30 over 400 ms.
	 */
	public final void startScroll(int distance, int time) {
		scroller.forceFinished(true);
		scrollOffset = 0;
		scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
		scheduleMessage(0);
		beginScroll();
	}

	public final void stopScroll() {
		scroller.forceFinished(true);
	}

	/**
	 * Pending messages of both kinds are removed first, so only one step loop runs at a time.
	 */
	void scheduleMessage(int what) {
		cancelMessages();
		scrollHandler.sendEmptyMessage(what);
	}

	public void cancelMessages() {
		scrollHandler.removeMessages(0);
		scrollHandler.removeMessages(1);
	}

	/**
	 * Runs when phase 0 ends: the updater may start a follow-up scroll, then phase 1 begins.
	 */
	public void onScrollFinished() {
		this.updateListener.flingWheel();
		scheduleMessage(1);
	}

	public void beginScroll() {
		if (!scrolling) {
			scrolling = true;
			updateListener.onScrollStart();
		}
	}
}
