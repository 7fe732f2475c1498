// Stand-in for the AdMob SDK's AdContainer: the view that holds one ad inside an AdView.
package alnovio;

import android.content.Context;
import android.widget.RelativeLayout;

import com.admob.android.ads.AdView;

public class AdOverlay extends RelativeLayout {
	private static float sizeUnit = 1.0f;

	AdResult ad;
	private boolean attached;

	public AdOverlay(Context context, AdView adView) {
		super(context);
		sizeUnit = context.getResources().getDisplayMetrics().density;
	}

	/** Pixels per ad size unit (the display density of the last container made). */
	public static float getSizeUnit() {
		return sizeUnit;
	}

	/** Called once the container has been added to its AdView. */
	public void onAttached() {
		this.attached = true;
	}

	/** The ad shown in this container, or null. */
	public AdResult d() {
		return this.ad;
	}

	/** Releases the container after it has left its AdView. */
	public void f() {
		this.attached = false;
		this.ad = null;
		removeAllViews();
	}
}
