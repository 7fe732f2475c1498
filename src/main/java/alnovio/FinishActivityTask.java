/*
 * Boolean task that removes the given download's game from the settings, when a download was
 * given, then closes the activity in one of three ways. Its execute always returns false.
 */
package alnovio;

import android.app.Activity;
import android.content.Intent;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DownloadGameData;

final public class FinishActivityTask extends BooleanTask {
	
	private Activity activity;
	private DownloadGameData download;

	public FinishActivityTask(Activity activity, DownloadGameData d) {
		this.activity = activity;
		this.download = d;
	}
	
	@Override
	protected final boolean execute() {
		if (download != null) AppGenManager.getSettings(AppGenManager.getInstance()).removeGame(download.gameId);
		
		AppGenManager manager = AppGenManager.getInstance();
		// An allowed activity is finished directly. Otherwise, when the init state ANDed with 4 is
		// zero, setStateFlagB runs before finishing. When that bit is set, a CLEAR_TOP intent
		// carrying Finish=true is launched through launchScreen with a pending ResponseHolder.
		if (manager.isActivityAllowed(activity)) 
			activity.finish();
		else
			if ((AppGenManager.getInitState(manager) & 4) == 0) {
				manager.setStateFlagB();
				activity.finish();
			}
			else {
		        Intent intent = ServiceLocator.getIntentFactory().createQuaternaryIntent(activity);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        intent.putExtra("Finish", true);
		        ResponseHolder host = new ResponseHolder((AppGenActivity)activity);
		        host.pending = true;
		        manager.launchScreen(intent, host);
			}
		return false;
	}
}
