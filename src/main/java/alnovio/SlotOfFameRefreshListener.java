/*
 * Reloads the current slot through startSlotFor with its id, ignoring clicks while the loader's
 * waitingForServer flag is set.
 */
package alnovio;

import android.view.View;

import com.telletia.farmslot.screens.SlotOfFameLoaderActivity;

public final class SlotOfFameRefreshListener implements View.OnClickListener{

	private SlotOfFameLoaderActivity activity;
	
	public SlotOfFameRefreshListener(SlotOfFameLoaderActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		if (activity.waitingForServer) {
    		return;
    	}
    	
    	SlotOfFameLoaderActivity.startSlotFor(activity,
    			activity.slotData.id);		
	}
}
