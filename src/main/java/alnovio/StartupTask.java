/*
 * Runnable that initializes the given ResourceLoader first if it is not yet ready, then always
 * refreshes it with the stored flag.
 */
package alnovio;

import android.content.Context;

final class StartupTask implements Runnable {
	private Context context;
	private ResourceLoader loader;
	private boolean refreshFlag;

	StartupTask(ResourceLoader loader, Context context, boolean refreshFlag) {
		this.loader = loader;
		this.context = context;
		this.refreshFlag = refreshFlag;
	}

	public final void run() {
		if(!this.loader.ready)
			ResourceLoader.initialize(this.loader, this.context);
		ResourceLoader.refresh(this.loader, this.context, this.refreshFlag);
	}
}
