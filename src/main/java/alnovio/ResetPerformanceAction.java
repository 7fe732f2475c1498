package alnovio;

import com.telletia.infra.application.AppGenManager;

/**
 * Resets the stored performance setting; always returns false.
 */
final class ResetPerformanceAction extends BooleanTask {
    ResetPerformanceAction(ActivityPopUpController controller) {
    }

    @Override
    protected final boolean execute() {
        AppGenManager.getInstance().getLocalDb().resetPerformance();
        return false;
    }
}
