/*
 * Boolean task that tells the local database to leave the activity's table; its execute returns
 * false.
 */
package alnovio;

import com.telletia.infra.activities.game.GameGenActivity;
import com.telletia.infra.application.AppGenManager;

final public class GameExitTask extends BooleanTask {
	
	private GameGenActivity activity;

	public GameExitTask(GameGenActivity a) {
		activity = a;
	}
	
	@Override
	protected final boolean execute() {
		AppGenManager.getInstance().getLocalDb().leaveTable(activity.tableId);
		return false;
	}
}
