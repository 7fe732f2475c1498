/*
 * Animates a slot's progress bar one step every 50 ms toward the slot's current progress. The
 * constructor seeds the step from the slot's progress fraction. Each run looks the slot and its
 * bar up again by id, advances one step, and posts itself again until the step passes the target
 * percentage. If the slot or its bar is missing, the run does nothing and is not posted again.
 */
package alnovio;

import android.widget.ProgressBar;

import com.telletia.farmslot.protocol.dataobjects.SlotData;
import com.telletia.farmslot.screens.SlotSelectionActivity;

public final class SlotProgressRunnable implements Runnable {

	private SlotSelectionActivity activity;
	private int progress;
	private String slotId;
	
	public SlotProgressRunnable(SlotSelectionActivity activity, String slotId)
	{
		this.activity = activity;
		this.slotId = slotId;
		
		// The progress fraction is turned into a whole step, e.g. 0.4 starts at 40.
		this.progress = ((int)(SlotSelectionActivity.getAdapter(activity).getSlot(SlotSelectionActivity.getAdapter(activity).getSlotPosition(this.slotId)).progress * 100.0f));
	}
	
	@Override
	public final void run() {
		
    	final SlotData slotData = SlotSelectionActivity.getAdapter(activity).getSlot(SlotSelectionActivity.getAdapter(activity).getSlotPosition(this.slotId));
    	
    	final float totalProgress = slotData != null ? slotData.progress * 100 : 0;  // the total percentage

    	ProgressBar bar;
     	boolean repost = true;
     	if (slotData != null) {
     		bar = (ProgressBar)SlotSelectionActivity.getProgressBars(activity).get(slotData.id);
     	} else
     	{
     		bar = null;
     	}
     	
     	if (bar != null && slotData != null) {
     		this.progress++;
     	
	     	// Compares in percent of the bar max: with max 100 and a target of 40, step 41 gives
	     	// 41 > 40, so the step snaps to 40 and posting stops.
	     	float ratio = (float)this.progress / (float)bar.getMax() * 100;
	     	
	     	if (ratio > totalProgress ) {
	     		this.progress = Math.round(totalProgress);
	     		repost = false;
	     	}
	     	// A slot without a preview that reaches the max is pinned at the bar's max.
	     	if (this.progress >= bar.getMax() && !slotData.hasPreview)
	     	{
	     		bar.setProgress(bar.getMax());
	     	} else
	     	{
	     		bar.setProgress(this.progress);
	     	}
	     	if (repost) {
	     		SlotSelectionActivity.getHandler(activity).postDelayed(this, 50);
	     	} else {
	     		SlotSelectionActivity.getHandler(activity).removeCallbacks(this);
	     	}
     	}
		
	}
}
