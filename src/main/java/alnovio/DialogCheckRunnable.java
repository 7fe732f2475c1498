/*
 * Plays the app sound only when the activity says it should retain state and either the owner
 * window has focus or its dialog is showing. A null dialog counts as not showing.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class DialogCheckRunnable implements Runnable {
    private ActivityPopUpController owner;

    DialogCheckRunnable(ActivityPopUpController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean dialogShowing = false;
        if (this.owner.dialog != null) {
            dialogShowing = this.owner.dialog.isShowing();
        }

        if ((this.owner.windowFocused || dialogShowing) && this.owner.activity.shouldRetainState()) {
            AppGenManager.getInstance().playSound();
        }

    }
}
