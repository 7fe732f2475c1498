/*
 * Swaps overlays on an ad view when an animation ends: it removes the current overlay if there is
 * one, passes the ad view and the next overlay to AdView.c, and then calls f on the removed
 * overlay. Start and repeat are ignored.
 */
package alnovio;

import android.view.animation.Animation;

import com.admob.android.ads.AdView;

final class AdAnimationListener2 implements Animation.AnimationListener
{
    private AdOverlay overlay;
    private AdView adView;
    private AdOverlay nextOverlay;
    
    AdAnimationListener2(AdOverlay overlay, AdView adView, AdOverlay nextOverlay)
    {
        this.overlay = overlay;
        this.adView = adView;
        this.nextOverlay = nextOverlay;
    }
    
    public final void onAnimationStart(Animation animation)
    {
    }
    
    public final void onAnimationEnd(Animation animation)
    {
        // With no current overlay there is nothing to remove, so only the hand-off of the next
        // overlay takes place.
        if(overlay != null)
            adView.removeView(overlay);
        AdView.c(adView, nextOverlay);
        if(overlay != null)
            overlay.f();
    }
    
    public final void onAnimationRepeat(Animation animation)
    {
    }
}
