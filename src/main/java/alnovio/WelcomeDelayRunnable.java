/*
 * Polls the settings every 200 ms, for up to three seconds, for a profile image, and then
 * refreshes the welcome screen whether or not one appeared.
 */
package alnovio;

import com.telletia.infra.activities.WelcomeGenActivity;
import com.telletia.infra.application.AppGenManager;

public final class WelcomeDelayRunnable implements Runnable {
    private WelcomeGenActivity activity;

    public WelcomeDelayRunnable(WelcomeGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // wait up to three seconds for the cached item to appear
        long endTime = System.currentTimeMillis() + 3000;
        // For example, an image that appears after about 450 ms is seen on the third check;
        // otherwise about 15 checks run before the deadline.
        while (System.currentTimeMillis() < endTime) {
            if (AppGenManager.getInstance().getSettings().getProfileImage(null) != null) {
                break;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Logger2.logError(this, e);
            }
        }
        WelcomeGenActivity.refreshWelcome(this.activity);
    }
}
