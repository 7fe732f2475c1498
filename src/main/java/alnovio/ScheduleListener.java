/*
 * Timer listener that, on each event, pings the server through the local database, passing the
 * game's idleTimeout.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class ScheduleListener implements EventHandler {

	private GameBase game;
	
	ScheduleListener(GameBase gb) {
		game = gb;
	}
	
	@Override
	public final void handleEvent(Event e) {
		AppGenManager.getInstance().getLocalDb().pingServer(false, game.idleTimeout);
	}
}
