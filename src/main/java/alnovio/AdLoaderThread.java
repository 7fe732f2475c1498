/*
 * Requests a fresh ad for an AdView on a background thread. Only a weak reference is kept, so run
 * does nothing once the view has been collected. Otherwise it fetches an ad using the view's width
 * in size units, calls AdView.e when the fetch returns null or throws, and always calls AdView.f
 * and then AdView.g.
 */
package alnovio;

import android.content.Context;
import android.util.Log;

import com.admob.android.ads.AdView;

import java.lang.ref.WeakReference;

public final class AdLoaderThread extends Thread
{
  private WeakReference viewRef;

  public AdLoaderThread(AdView paramAdView)
  {
    this.viewRef = new WeakReference(paramAdView);
  }

  @Override
  public final void run()
  {
    AdView localAdView = (AdView)this.viewRef.get();
    if (localAdView != null)
    {
      try
      {
        Context localContext = localAdView.getContext();
        AdOverlay localAdOverlay = new AdOverlay(localContext, localAdView);
        int i = (int)(localAdView.getMeasuredWidth() / AdOverlay.getSizeUnit());
        if (AdFetcher.fetchAd(AdView.b(localAdView), localContext, AdView.c(localAdView), AdView.d(localAdView), localAdView.a(), localAdView.b(), localAdView.c(), localAdOverlay, i, localAdView.d(), null, localAdView.e()) == null)
          AdView.e(localAdView);
      }
      catch (Exception localException)
      {
        // Level 6 is Log.ERROR.
        if (AdLog.isLoggable("AdMobSDK", 6))
          Log.e("AdMobSDK", "Unhandled exception requesting a fresh ad.", localException);
        AdView.e(localAdView);
      }
      finally
      {
        AdView.f(localAdView);
        AdView.g(localAdView);
      }
    }
  }
}
