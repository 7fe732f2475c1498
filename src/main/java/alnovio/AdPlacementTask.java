/*
 * Runnable that adds an ad overlay into an ad view and then passes both to static AdView helpers
 * chosen by the position and animate values. The view and overlay are held only through weak
 * references, so if either has been collected before the task runs, run does nothing. Any
 * exception during placement is caught and logged under the SDK tag, and only when that error
 * level is loggable.
 */
package alnovio;

import android.util.Log;

import com.admob.android.ads.AdView;

import java.lang.ref.WeakReference;

public final class AdPlacementTask implements Runnable
{
	private WeakReference viewRef;
	private WeakReference containerRef;
	private int position;
	private boolean animate;

	public AdPlacementTask(AdView view, AdOverlay overlay, int position, boolean animate)
	{
		this.viewRef = new WeakReference(view);
		this.containerRef = new WeakReference(overlay);
		this.position = position;
		this.animate = animate;
	}

	@Override
	public final void run()
	{
		try
		{
			AdView view = (AdView) this.viewRef.get();
			AdOverlay overlay = (AdOverlay) this.containerRef.get();
			if (view != null && overlay != null)
			{
				// add container to AdView
				view.addView(overlay);

				overlay.onAttached();

				AdView.i(view);

				// Position 0 chooses between two helpers depending on animate; every other
				// position uses a third helper and ignores animate.
				if (this.position == 0)
				{
					if (animate)
					{
						AdView.a(view, overlay);
					}
					else
					{
						AdView.b(view, overlay);
					}
				}
				else
				{
					AdView.c(view, overlay);
				}
			}
		}
		catch (Exception e)
		{
			// swallow any unhandled exceptions, but log them
			if (AdLog.isLoggable("AdMobSDK", Log.ERROR))
			{
				Log.e("AdMobSDK", "Unhandled exception placing AdContainer into AdView.", e);
			}
		}
	}
}
