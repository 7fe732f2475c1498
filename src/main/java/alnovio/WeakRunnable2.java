/*
 * Calls an ad view's callback only if the view is still reachable, active, in state 2 and has a
 * callback; the weak reference lets the view be collected while this task waits.
 */
package alnovio;

import java.lang.ref.WeakReference;

final class WeakRunnable2 implements Runnable {
    private WeakReference ref;

    public WeakRunnable2(AdView2 adView) {
        this.ref = new WeakReference(adView);
    }

    public final void run() {
        AdView2 adView = (AdView2) this.ref.get();
        if (adView != null && adView.isActive() && adView.state == 2 && adView.callback != null) {
            adView.callback.invoke();
        }
    }
}
