package alnovio;

import com.telletia.infra.application.AppGenManager;

final class ShowDialogAction extends BooleanTask {
    private ActivityPopUpController owner;

    ShowDialogAction(ActivityPopUpController owner) {
        this.owner = owner;
    }

    @Override
    protected final boolean execute() {
        // Restarts init with reason 2 first, then starts the response screen with the activity as both arguments.
        AppGenManager.getInstance().getLocalDb().executeInit2Default(2);
        ResponseHolder holder = new ResponseHolder(this.owner.activity, this.owner.activity);
        AppGenManager.getInstance().startScreen(holder, false);
        return false;
    }
}
