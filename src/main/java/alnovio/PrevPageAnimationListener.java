/*
 * Moves the slot grid back one page after its exit animation. onAnimationStart sets a countdown to
 * the adapter's item count, and each onAnimationEnd decrements it. At zero, the adapter offset
 * drops, the left-enter animation starts, and the adapter rebinds.
 */
package alnovio;

import android.view.animation.Animation;

import com.telletia.farmslot.screens.SlotSelectionActivity;

 public final class PrevPageAnimationListener implements Animation.AnimationListener {

	 private int pendingCount;
	 private SlotSelectionActivity activity;
	 
	 public PrevPageAnimationListener(SlotSelectionActivity activity)
	 {
		 this.activity = activity;
	 }
	 

     @Override
     public final void onAnimationEnd(Animation animation) {
         // The page change happens on the end call that brings the count to zero or below.
         pendingCount--;
         if (pendingCount <= 0) {
        	 SlotAdapter adapter = SlotSelectionActivity.getAdapter(activity);
        	 // The offset steps back by 8, e.g. 16 becomes 8.
        	 SlotAdapter.setOffset(adapter, SlotAdapter.getOffset(adapter) - 8);
         	SlotSelectionActivity.startGridAnimation(activity, SlotSelectionActivity.getLeftEnterAnimation(activity));
         	SlotSelectionActivity.getAdapter(activity).notifyDataSetChanged();
         }
     }

     @Override
     public final void onAnimationRepeat(Animation animation) {

     }

     @Override
     public final void onAnimationStart(Animation animation) {
     	pendingCount = SlotSelectionActivity.getAdapter(activity).getCount();
     }

}
