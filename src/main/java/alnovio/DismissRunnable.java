/*
 * Runnable that, when run, calls hideChatInput(false) on the game activity it was given.
 */
package alnovio;

import com.telletia.infra.activities.game.GameGenActivity;

public final class DismissRunnable implements Runnable {

    public DismissRunnable (GameGenActivity ga) {
    	activity = ga;
    	
    }
    
	@Override
	public final void run() {
		activity.hideChatInput(false);
	}
    
	private GameGenActivity activity;
	
}
