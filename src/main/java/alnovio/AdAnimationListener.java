package alnovio;

import android.view.animation.Animation;

import com.admob.android.ads.AdView;

/**
 * Listener that posts a layout swap on the ad view when its animation ends.
 */
public final class AdAnimationListener implements Animation.AnimationListener {

    /**
     * The adview whose layout we are changing.
     */
    private AdView adView;

    /**
     * The overlay handed to the swap runnable.
     */
    private AdOverlay refresher;

    /**
     * @param adView The adView loading the advertisement.
     * @param refresher the overlay handed to the swap runnable.
     */
    public AdAnimationListener(AdView adView, AdOverlay refresher) {
        this.adView = adView;
        this.refresher = refresher;
    }

    /** {@inheritDoc} */
    @Override
    public final void onAnimationEnd(Animation animation) {
        // Posting puts the swap on the view's message queue, so it runs after this callback
        // returns rather than during it.
        this.adView.post(new SwapViewsRunnable(this.refresher, this.adView));
    }

    /** {@inheritDoc} */
    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Nothing here.
    }

    /** {@inheritDoc} */
    @Override
    public final void onAnimationStart(Animation animation) {
        // Nothing here.
    }
}
