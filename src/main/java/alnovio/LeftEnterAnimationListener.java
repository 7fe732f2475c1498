package alnovio;

import android.view.animation.Animation;

import com.telletia.farmslot.screens.SlotSelectionActivity;

/**
 * Enter animation of the grid after a move to the previous page. When the last cell has come in,
 * the left arrow, which ArrowClickListener made unclickable, can be clicked again.
 */
 public final class LeftEnterAnimationListener implements Animation.AnimationListener {

	 /**
	  * Set to the adapter's row count on every start and decremented on every end.
	  */
	 private int pendingCount;
	 private SlotSelectionActivity activity;

	 public LeftEnterAnimationListener(SlotSelectionActivity activity)
	 {
		 this.activity = activity;
	 }

     @Override
     public final void onAnimationEnd(Animation animation) {
         pendingCount--;
         if (pendingCount <= 0) {
        	 SlotSelectionActivity.getArrowLeft(activity).setClickable(true);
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
