/*
 * Task that keeps nothing from the popup controller it is built with; it acts only through the
 * application's local database.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

/**
 * Resends the last request; always returns false.
 */
final class ResetPerformanceAction extends BooleanTask {
    ResetPerformanceAction(ActivityPopUpController controller) {
    }

    @Override
    protected final boolean execute() {
        AppGenManager.getInstance().getLocalDb().resendLastMessage();
        return false;
    }
}
