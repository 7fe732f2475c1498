/*
 * Sizes and places a BackButton from the screen density. The constructor calls applyStyle first,
 * which builds the pressed-state drawable, sets the button's pressScale from densityDpi and
 * derives pressAlpha from it. The constructor then uses pressAlpha as the layout width and
 * pressScale as the layout height, pins the button to the parent's right edge and sets the
 * drawable as its background.
 */
package alnovio;

import android.widget.RelativeLayout;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.ui.components.backbutton.BackButton;

public class BackButtonLayout {
	protected BackButton button;
	protected StateBitmapDrawable stateDrawable;
	public BackButtonLayout(BackButton button) {
	  this.button = button;
	  this.applyStyle();
		// If either derived dimension is not positive, the button keeps its current layout params
		// and background.
		if ( this.button.pressAlpha <= 0 || this.button.pressScale <= 0 ) return;
	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( (int)this.button.pressAlpha , (int)this.button.pressScale );
	    // The margin is 15% of the height, cut to an int, and applies to the top and right sides;
	    // pressScale 41.6 gives a margin of 6.
	    int margin = (int)(this.button.pressScale * 0.15);
	    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    layoutParams.setMargins( 0, margin, margin, 0 );
	    this.button.setLayoutParams(layoutParams);
	    this.button.setBackgroundDrawable(stateDrawable);
	};
	protected static StateBitmapDrawable createStateDrawable() {
	  return new StateBitmapDrawable(StateType.PRESSED , 13 , 14 , true );
	};
	protected void applyStyle() {
	  this.stateDrawable = createStateDrawable();
	  float density = AppGenManager.getInstance().getResources().getDisplayMetrics().densityDpi;
	  // Height is 0.13 px per dpi with a floor of 20; 320 dpi gives 41.6.
	  this.button.pressScale = 0.13f * density;
	  if ( this.button.pressScale < 20.0f ) {
	    this.button.pressScale = 20.0f;
	  } else {
	    this.button.pressScale = this.button.pressScale;
	  };
	  // The width is scaled by the same ratio as the height, so the bitmap keeps its aspect ratio.
	  // With a bitmap 20 high and 30 wide, pressScale 41.6 gives a ratio of 2.08 and a pressAlpha
	  // of 62.4.
	  float ratio = this.button.pressScale / this.stateDrawable.getBitmapHeight();
	  this.button.pressAlpha = ratio * this.stateDrawable.getBitmapWidth();
	};
};
