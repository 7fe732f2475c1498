package alnovio;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telletia.farmslot.screens.ChangeForgetNickPassActivity;

/**
 * The GO click on the keyboard - forward the action to the appropriate place.
 */
public final class NickFieldEditorListener implements TextView.OnEditorActionListener {

	/** The activity. */
	private ChangeForgetNickPassActivity activity;

	/**
	 * Constructor.
	 */
	public NickFieldEditorListener(ChangeForgetNickPassActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Hide our soft-keyboard.
        InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard however it was shown. Any action id triggers the button, and
        // the return is performClick's result.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Trigger the action button.
        return ChangeForgetNickPassActivity.getActionButton(this.activity).performClick();
	}
}
