package alnovio;

import com.telletia.infra.application.AppGenManager;

/**
 * Refreshes the given manager's game catalog each time it runs.
 */
public final class ManagerUpdateRunnable implements Runnable {

    public ManagerUpdateRunnable(AppGenManager am) {
    	manager = am;
    	
    }
    
	@Override
	public final void run() {
		AppGenManager.getGameCatalog(manager).refresh();
	}
    
	private AppGenManager manager;
	
}
