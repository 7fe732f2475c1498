// Stand-in for the AdMob SDK's full-screen (interstitial/video) ad view. It shows one Recipient ad,
// which is also its tracker, event listener and callback. state: 0 not started, 1 playing, 2 ended.
package alnovio;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class AdView2 extends BaseRelativeLayout {
	public boolean interactionSent;
	public Recipient tracker;
	public Recipient eventListener;
	public int state;
	private boolean active = true;

	public AdView2(Context context, Recipient ad) {
		super(context);
		this.callback = ad;
		this.tracker = ad;
		this.eventListener = ad;
	}

	public static void hideView(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	public static void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/** A click on a button keeps the ad from closing by itself. */
	public static void handleClick(AdView2 adView) {
		adView.cancelTimer();
	}

	public static void registerEvent(AdView2 adView, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			adView.tracker.track("touch", null);
		}
	}

	/** True once the ad has played to its end, so a click starts it again. */
	public final boolean isChanged() {
		return this.state == 2;
	}

	/** Plays the ad again from its start. */
	public final void refresh() {
		this.state = 1;
		invalidate();
	}

	/** Reports a click: "replay" when it restarted the ad, else "click". */
	public final void updateState(boolean restarted) {
		this.eventListener.onEvent(restarted ? "replay" : "click", null);
	}

	/** Starts the ad if it has not started yet. */
	public final void runDeferred() {
		if (this.state == 0) {
			this.state = 1;
		}
	}

	public final boolean isActive() {
		return this.active;
	}

	/** Drops everything this view has posted but not yet run. */
	public final void cancelTimer() {
		this.handler.removeCallbacksAndMessages(null);
	}

	public final void close() {
		if (this.active) {
			unconditionalCloseAd();
		}
	}

	/** Closes the ad whatever its state: takes the view off its parent. */
	public final void unconditionalCloseAd() {
		this.active = false;
		cancelTimer();
		ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(this);
		}
	}
}
