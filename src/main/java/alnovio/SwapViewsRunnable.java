/*
 * Runnable that hides an ad view's outgoing overlay, shows the incoming one and spins the ad into
 * place with a 3D rotation animation. Both the overlay and the ad are held weakly, so nothing
 * happens once either has been collected. Any exception is caught and logged, but only when the
 * error level is loggable for the ad log tag.
 */
package alnovio;

import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.admob.android.ads.AdView;

import java.lang.ref.WeakReference;

public final class SwapViewsRunnable implements Runnable {

    public SwapViewsRunnable(AdOverlay view, AdView ad) {
        mFrontView = new WeakReference<AdOverlay>(view);
        mAd = new WeakReference<AdView>(ad);
    }

    @Override
    public final void run() {
        try {
            AdView ad = mAd.get();
            AdOverlay frontView = mFrontView.get();
            if (ad != null && frontView != null) {
                // get the outgoing view
                AdOverlay backView = AdView.a(ad);

                // disable outgoing and enable incoming
                if (backView != null) {
                    backView.setVisibility(View.GONE);
                }
                frontView.setVisibility(View.VISIBLE);

                // create a 3D rotation for the incoming view
                float centerX = ad.getWidth() / 2.0f;
                // The rotation pivots on the ad's centre with a depth of -0.4 times its width;
                // e.g. a 320-pixel-wide ad pivots at x 160 with depth -128.
                float centerY = ad.getHeight() / 2.0f;
                float depthZ = -0.4f * ad.getWidth();
                Rotate3dAnimation rotater = new Rotate3dAnimation(90.0f, 0.0f, centerX, centerY, depthZ, false);
                // The animation runs 700 ms, decelerates and keeps its final state.
                rotater.setDuration(700);
                rotater.setFillAfter(true);
                rotater.setInterpolator(new DecelerateInterpolator());

                // register a listener for when the animation completes
                rotater.setAnimationListener(new AdAnimationListener2(backView, ad, frontView));

                // The listener receives the outgoing view, the ad and the incoming view for when
                // the animation ends, and the animation runs on the ad itself.
                ad.startAnimation(rotater);
            }
        }
        catch (Exception e) {
            if (AdLog.isLoggable("AdMobSDK", Log.ERROR)) {
                Log.e("AdMobSDK", "exception caught in SwapViews.run(), " + e.getMessage());
            }
        }
    }

    private WeakReference<AdOverlay> mFrontView; //the view that is animated into
    private WeakReference<AdView> mAd;
}
