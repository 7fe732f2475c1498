/*
 * Makes the keyboard's action key submit the login/register form: it hides the soft keyboard for
 * the edited field, then clicks the activity's primary button.
 */
package alnovio;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telletia.infra.activities.LoginRegisterGenActivity;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    private LoginRegisterGenActivity activity;

    public EditorDoneListener(LoginRegisterGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int i, KeyEvent event) {
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.primaryButton.performClick();
        // Any action id triggers this, since i is never checked, and returning true marks the
        // event consumed.
        return true;
    }
}
