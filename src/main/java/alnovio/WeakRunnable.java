/*
 * Refreshes an ad view when run, holding it weakly so that a queued run doesn't keep it alive.
 */
package alnovio;

import java.lang.ref.WeakReference;

final class WeakRunnable
	implements Runnable
{

	public WeakRunnable(AdView2 adView)
	{
		ref = new WeakReference(adView);
	}

	public final void run()
	{
		AdView2 adView = (AdView2)ref.get();
		if( adView != null )
		{
			adView.cancelTimer();
			adView.refresh();
		}
	}

	private WeakReference ref;
}
