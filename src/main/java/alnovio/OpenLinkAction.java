/*
 * Opens the game settings' version download URI in an outside viewer through an ACTION_VIEW intent
 * started from the menu's activity.
 */
package alnovio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.MenuLayout;

public final class OpenLinkAction extends BooleanTask {
	// menu
	private MenuLayout menu;
	
	// constructor
	public OpenLinkAction(MenuLayout menuParam) {
		menu = menuParam;
	}
	
	@Override
	protected boolean execute() {
        // open in browser:
		Intent i = new Intent("android.intent.action.VIEW", Uri.parse(AppManager.getInstance2().getStringTable().getGameSettings().versionDownloadUri));
		try {
			MenuLayout.getActivity(menu).startActivity(i);
		}
		catch (ActivityNotFoundException anfe) {
			// With no app to handle the URI, the error is logged and not rethrown.
			Logger2.logError(this, anfe);
		}
		
		// Returns false whether or not the launch worked.
		return false;
	}
}
