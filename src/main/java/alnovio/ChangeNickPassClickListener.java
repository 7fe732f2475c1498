package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.ChangeForgetNickPassActivity;

/**
 * The button click action - forward the action to the appropriate place.
 */
public final class ChangeNickPassClickListener implements View.OnClickListener {

	/** The activity. */
	private ChangeForgetNickPassActivity activity;

	/**
	 * Constructor.
	 */
	public ChangeNickPassClickListener(ChangeForgetNickPassActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(View v) {
        // Hands the click to the activity's static submit; the clicked view is not used.
        ChangeForgetNickPassActivity.submit(this.activity);
	}
}
