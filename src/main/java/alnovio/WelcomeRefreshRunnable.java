/*
 * Runnable wrapper that calls the welcome activity's onComplete when run, so that call can be
 * posted to a queue or thread.
 */
package alnovio;

import com.telletia.infra.activities.WelcomeGenActivity;

public final class WelcomeRefreshRunnable implements Runnable {
    private WelcomeGenActivity activity;

    public WelcomeRefreshRunnable(WelcomeGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.onComplete();
    }
}
