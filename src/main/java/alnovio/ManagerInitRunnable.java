/*
 * Runnable that clears temporary files through TempFiles.clearTemp when run.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final public class ManagerInitRunnable implements Runnable {

    public ManagerInitRunnable(AppGenManager am) {
    	
    }
    
	@Override
	public final void run() {
		TempFiles.clearTemp();
	}

}
