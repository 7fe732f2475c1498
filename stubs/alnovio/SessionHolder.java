// Stand-in for the Flurry agent's session holder: the agent and the context a session runs in.
package alnovio;

import android.content.Context;

final class SessionHolder {
	final ResourceLoader resourceLoader;
	final Context context;

	SessionHolder(ResourceLoader resourceLoader, Context context) {
		this.resourceLoader = resourceLoader;
		this.context = context;
	}
}
