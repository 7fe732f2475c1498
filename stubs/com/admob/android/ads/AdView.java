// Stand-in for the AdMob SDK's banner AdView: a layout that shows one ad container (AdOverlay) at a
// time and flips the next one in. The one-letter static methods are the accessors the vendored
// alnovio ad classes call. When attached to a window it asks once for an ad on an AdLoaderThread.
package com.admob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import alnovio.AdAnimationListener;
import alnovio.AdLoaderThread;
import alnovio.AdOverlay;
import alnovio.AdPlacementTask;
import alnovio.AdRequestListener;
import alnovio.AdResult;
import alnovio.AdViewHelper;
import alnovio.Rotate3dAnimation;

public class AdView extends RelativeLayout {
	private AdOverlay current;
	private final AdRequestListener listener;
	private String keywords;
	private String searchQuery;
	private int textColor = Color.WHITE;
	private int secondaryTextColor = Color.WHITE;
	private int backgroundColor = Color.BLACK;
	private int refreshInterval;
	private boolean testing;
	private boolean requesting;
	private long requestTime;

	public AdView(Context context) {
		super(context);
		this.listener = new AdViewHelper(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		synchronized (this) {
			if (this.requesting || this.current != null) {
				return;
			}
			this.requesting = true;
			this.requestTime = SystemClock.uptimeMillis();
		}
		new AdLoaderThread(this).start();
	}

	/** The container now shown, or null. */
	public static AdOverlay a(AdView view) {
		return view.current;
	}

	/** Turns the shown container away; the listener then flips the new one in. */
	public static void a(AdView view, AdOverlay overlay) {
		overlay.setVisibility(View.GONE);
		float centerX = view.getWidth() / 2.0f;
		float centerY = view.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(0.0f, -90.0f, centerX, centerY, -0.4f * view.getWidth(), true);
		rotation.setDuration(700);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new AdAnimationListener(view, overlay));
		view.startAnimation(rotation);
	}

	/** Replaces the shown container with overlay at once. */
	public static void b(AdView view, AdOverlay overlay) {
		AdOverlay old = view.current;
		overlay.setVisibility(View.VISIBLE);
		if (old != null) {
			view.removeView(old);
		}
		c(view, overlay);
		if (old != null) {
			old.f();
		}
	}

	/** Makes overlay the shown container. */
	public static void c(AdView view, AdOverlay overlay) {
		view.current = overlay;
	}

	public static AdRequestListener b(AdView view) {
		return view.listener;
	}

	public static String c(AdView view) {
		return view.keywords;
	}

	public static String d(AdView view) {
		return view.searchQuery;
	}

	/** No ad came: with none shown yet, the view goes away. */
	public static void e(final AdView view) {
		view.post(new Runnable() {
			public void run() {
				if (view.current == null) {
					view.setVisibility(View.GONE);
				}
			}
		});
	}

	/** The ad request has ended. */
	public static void f(AdView view) {
		synchronized (view) {
			view.requesting = false;
		}
	}

	/** Redraws the view after a request. */
	public static void g(AdView view) {
		view.postInvalidate();
	}

	/** Uptime in ms when the last ad request started. */
	public static long h(AdView view) {
		return view.requestTime;
	}

	/** A container has been placed: the view shows. */
	public static void i(AdView view) {
		view.setVisibility(View.VISIBLE);
	}

	public int a() {
		return this.textColor;
	}

	public int b() {
		return this.secondaryTextColor;
	}

	public int c() {
		return this.backgroundColor;
	}

	public int d() {
		return this.refreshInterval;
	}

	public boolean e() {
		return this.testing;
	}

	/** Places a received ad's container, flipping it in when another ad is shown. */
	public void a(AdResult ad, AdOverlay content) {
		post(new AdPlacementTask(this, content, 0, this.current != null));
	}
}
