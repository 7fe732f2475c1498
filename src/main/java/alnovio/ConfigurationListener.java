/*
 * Callback contract for objects that are handed a new Configuration.
 */
package alnovio;

import android.content.res.Configuration;

public interface ConfigurationListener {
	public abstract void onConfigurationChanged(Configuration newConfig);
}
