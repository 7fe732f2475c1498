/*
 * Runnable wrapper that calls refreshLinks on the main-menu activity, so the refresh can be posted
 * or scheduled.
 */
package alnovio;

import com.telletia.farmslot.screens.MainMenuActivity;

public final class MainMenuTask implements Runnable {
	private MainMenuActivity activity;
	
	public MainMenuTask(MainMenuActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		MainMenuActivity.refreshLinks(activity);
	}
}
