/*
 * Task that keeps nothing from the popup controller it is built with; it acts only through the
 * application's local database.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

/**
 * Restarts init with reason 2; always returns false.
 */
final class PerformanceModeAction extends BooleanTask {
    PerformanceModeAction(ActivityPopUpController controller) {
    }

    @Override
    protected final boolean execute() {
        AppGenManager.getInstance().getLocalDb().executeInit2Default(2);
        return false;
    }
}
