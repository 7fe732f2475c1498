/*
 * Opens the player info list from the Slot of Fame loader, unless the loader is waiting for a
 * server reply. The intent carries Category 3 and Filter 0. It is launched through AppManager with
 * a ResponseHolder that is given the loader's app activity for both arguments.
 */
package alnovio;

import android.content.Intent;
import android.view.View;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PlayerInfoListActivity;
import com.telletia.farmslot.screens.SlotOfFameLoaderActivity;

public final class PlayerInfoClickListener implements View.OnClickListener{
	

	private SlotOfFameLoaderActivity activity;
	
	public PlayerInfoClickListener(SlotOfFameLoaderActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		if (activity.waitingForServer) {
			return;
		}
		
		Intent intent = new Intent(SlotOfFameLoaderActivity.getAppActivity(this.activity), PlayerInfoListActivity.class);
    	intent.putExtra("Category", 3);
    	intent.putExtra("Filter", 0);

		ResponseHolder responseHolder = new ResponseHolder(SlotOfFameLoaderActivity.getAppActivity(this.activity), SlotOfFameLoaderActivity.getAppActivity(this.activity));

		AppManager.getInstance2().launchScreen(intent, responseHolder);
	}
}
