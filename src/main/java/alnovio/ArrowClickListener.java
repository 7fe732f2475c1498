/*
 * Starts a page-turn animation on the slot selection grid when an arrow is clicked. The right
 * arrow sets the left-exit layout animation on the grid, and any other view sets the right-exit
 * one. The animation then starts on the grid's children.
 */
package alnovio;

import android.view.View;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.screens.SlotSelectionActivity;

public final class ArrowClickListener implements View.OnClickListener {

	
	private SlotSelectionActivity activity;
	
	public ArrowClickListener(SlotSelectionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
	        // Don't let the view be clicked multiple times before the
	        // animation finishes.
	        v.setClickable(false);

	        // Any id other than arrowRightBtn is handled as the left arrow.
	        if (v.getId() == R.id.arrowRightBtn) {
	        	SlotSelectionActivity.getSlotGrid(activity).setLayoutAnimation(SlotSelectionActivity.getLeftExitAnimation(activity));
	        } else {
	        	SlotSelectionActivity.getSlotGrid(activity).setLayoutAnimation(SlotSelectionActivity.getRightExitAnimation(activity));
	        }
	        SlotSelectionActivity.getSlotGrid(activity).startLayoutAnimation();
		
	}
}
