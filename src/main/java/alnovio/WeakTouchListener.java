package alnovio;

import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Touch listener that forwards touches to an ad view held through a weak
 * reference, so the view is not kept alive by the listener.
 */
public final class WeakTouchListener implements View.OnTouchListener {
    private WeakReference activityRef;

    public WeakTouchListener(final AdView2 activityToClose) {
        this.activityRef = new WeakReference(activityToClose);
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // The view may already have been collected, and then the touch is ignored.
        final AdView2 activity = (AdView2) this.activityRef.get();
        if (activity != null) {
            activity.unconditionalCloseAd();
            AdView2.registerEvent(activity, event);
        }
        // Returning false leaves the touch unconsumed, so other handlers still get it.
        return false;
    }
}
