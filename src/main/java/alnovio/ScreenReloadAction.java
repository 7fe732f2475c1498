/*
 * Task that asks the application manager to exit the app from the owner's activity, passing false,
 * and then reports false.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class ScreenReloadAction extends BooleanTask {
    private ActivityPopUpController owner;

    ScreenReloadAction(ActivityPopUpController owner) {
        this.owner = owner;
    }

    @Override
    protected final boolean execute() {
        AppGenManager.getInstance().exitApp(this.owner.activity, false);
        return false;
    }
}
