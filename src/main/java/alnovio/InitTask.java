/*
 * Runnable that initializes the resource loader held by the given session holder.
 */
package alnovio;

import android.content.Context;

final class InitTask implements Runnable {
	private SessionHolder owner;

	InitTask(SessionHolder owner) {
		this.owner = owner;
	}

	public final void run() {
		ResourceLoader res = owner.resourceLoader;   
		Context context = owner.context;
		res.initialize();
	}
}
