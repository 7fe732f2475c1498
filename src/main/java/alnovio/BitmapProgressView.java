/*
 * Draws a progress bar from two screen-helper bitmaps: the back image is drawn whole at the stage
 * position, and over it only a slice of the front image whose width is progress times the front
 * width. cancel recycles both bitmaps after the parent's cancel, and a recycled bitmap cannot be
 * drawn, so the view must not draw after that.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.telletia.farmslot.application.AppManager;

public final  class BitmapProgressView extends Component implements Cancelable {

    /**
     * Fill fraction read by drawContent; at 0 the clipped front width is 0 and only the back image
     * shows.
     */
    float progress = 0f;
    
	private Bitmap backBitmap;
	private Bitmap frontBitmap;
	
	private Matrix matrix2 = new Matrix();
	
	public BitmapProgressView(GameBase c, int width, int height) {
		super(c);
		this.backBitmap = AppManager.getInstance2().getScreenHelper().getBitmap(175, false);
		this.frontBitmap = AppManager.getInstance2().getScreenHelper().getBitmap(176, false);
		// The view's size comes from the bitmaps, front width by back height, not from the width
		// and height arguments.
		this.setSize(this.frontBitmap.getWidth(), this.backBitmap.getHeight());
	}

	@Override
	protected final void drawContent(Canvas canvas) {
	    matrix2.setTranslate(this.getStageX(), this.getStageY());
	    canvas.drawBitmap(backBitmap, matrix2, paint);
	    int height = frontBitmap.getHeight();
	    // The cast truncates toward zero: a 200-pixel front bitmap at progress 0.37 gives 74
	    // pixels of fill.
	    int width = (int) (frontBitmap.getWidth() * this.progress);
	    
	    // draw only the filled part of the front bitmap
	    AppUtils.drawBitmapClipped(canvas,this.frontBitmap, 0.0F, 0.0F, width, height, this.getStageX(), this.getStageY(), paint);
	}
	
	@Override
	protected final void updateContent(ScreenSize2 screenSize) {

	}
	
    @Override
    public final void cancel() {
        super.cancel();
        
        if (this.backBitmap != null) {
            this.backBitmap.recycle();
        }
        
        if (this.frontBitmap != null) {
            this.frontBitmap.recycle();
        }
    }

}
