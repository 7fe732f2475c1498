package alnovio;

import com.telletia.infra.application.AppGenManager;

/**
 * Sets the local performance mode to 2; always returns false.
 */
final class PerformanceModeAction extends BooleanTask {
    PerformanceModeAction(ActivityPopUpController controller) {
    }

    @Override
    protected final boolean execute() {
        AppGenManager.getInstance().getLocalDb().setPerformanceMode(2);
        return false;
    }
}
