package alnovio;

import com.telletia.infra.application.AppGenManager;

/**
 * Disposes the given manager's server connection each time it runs.
 */
public final class ManagerUpdateRunnable implements Runnable {

    public ManagerUpdateRunnable(AppGenManager am) {
    	manager = am;
    	
    }
    
	@Override
	public final void run() {
		AppGenManager.getLocalDb(manager).startBackgroundTask();
	}
    
	private AppGenManager manager;
	
}
