/*
 * Boolean task that builds the manager's tertiary intent for the activity with ScreenMode 1 and
 * launches it through launchScreen with a ResponseHolder built from the activity; its execute
 * returns false.
 */
package alnovio;

import android.content.Intent;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;

final public class LaunchScreenTask extends BooleanTask {
	
	private final AppGenActivity activity;

	public LaunchScreenTask(AppGenManager x, AppGenActivity a) {
		manager = x;
		activity = a;
	}
	
	@Override
	protected final boolean execute() {
		Intent i = manager.intentFactory.createTertiaryIntent(activity);
		i.putExtra("ScreenMode", 1);
		ResponseHolder host = new ResponseHolder(activity, activity);
		manager.launchScreen(i, host);
		return false;
	}
	
	private AppGenManager manager;
}
