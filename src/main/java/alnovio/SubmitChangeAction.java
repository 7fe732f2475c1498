/*
 * Task that opens the login/register flow for the nick/password screen when executed, returning
 * false after handing off.
 */
package alnovio;

import com.telletia.farmslot.screens.ChangeForgetNickPassActivity;

public final class SubmitChangeAction extends BooleanTask {

	/** The activity. */
	private ChangeForgetNickPassActivity activity;

	public SubmitChangeAction(ChangeForgetNickPassActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	protected final boolean execute() {
		ChangeForgetNickPassActivity.openLoginRegister(this.activity);
		return false;
    }
}
