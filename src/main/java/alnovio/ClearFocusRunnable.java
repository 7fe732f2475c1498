package alnovio;

import com.telletia.infra.activities.LoginRegisterGenActivity;

public final class ClearFocusRunnable implements Runnable {
    private LoginRegisterGenActivity activity;

    public ClearFocusRunnable(LoginRegisterGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Reads emailField when run, not when constructed, so it must be set by then.
        this.activity.emailField.clearFocus();
    }
}
