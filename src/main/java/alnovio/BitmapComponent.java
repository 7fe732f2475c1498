/*
 * Draws one Bitmap through the component's transform matrix. setBitmap and setBitmapResource store
 * the bitmap both here and in the shared BitmapHolder, which getMatrix reads. When autoSize is on,
 * they resize the component to the bitmap times the current scale. Each setter records whether
 * this component owns the bitmap, and cancel recycles the bitmap only in that case.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.telletia.infra.application.AppGenManager;

public final class BitmapComponent extends Component {
	private Bitmap bitmap;
	private boolean ownsBitmap;
	private boolean loaded = false;
	
	public BitmapComponent(GameBase machine) {
		super(machine);
		autoSize = true;
		
		// A matrix is created here because Component.checkMatrix throws without one, which would
		// block setScale, fitToSize and setPivot.
		if(matrix == null){
			matrix = new Matrix();
		}
		
		// The holder starts with a null bitmap; each setter replaces it.
		bitmapSource = new BitmapHolder(bitmap);
	}
	
	public final Bitmap getBitmap() {
		return bitmap;
	}
	
	@Override
	public final void cancel() {
		super.cancel();
		if (ownsBitmap && bitmap != null) {
			
			bitmap.recycle();
		}
		bitmap = null;
	}

	public final void setBitmap(Bitmap bitmap, boolean ownsBitmap, String bitmapId) {
		// A null bitmap is rejected. bitmapId is used only in this message and as the component's
		// name.
		if (bitmap == null) throw new NullPointerException("Set bitmap with null bitmap id: " + bitmapId);		
		this.ownsBitmap = ownsBitmap;
		this.bitmap = bitmap;
		((BitmapHolder)bitmapSource).bitmap = this.bitmap;
		updateSize();
		this.name = bitmapId;
	}
	
	private void updateSize() {
		if (autoSize) {
			// The size follows the bitmap's pixels times the current scale. A 100x50 bitmap at
			// scaleX 2 and scaleY 1 gives a size of 200x50.
			setSize(bitmap.getWidth() * scaleX, bitmap.getHeight() * scaleY);
		}		
	}
	
	/**
	 * Loads the bitmap of the given resource and shows it in this component.
	 */
	public final void setBitmapResource(int resourceID, boolean taint) {
		// A tainted resource bitmap is not owned, so cancel will not recycle it.
		this.ownsBitmap = !taint;
		
		bitmap = AppGenManager.getInstance().getScreenHelper().getBitmap(resourceID, taint);
		((BitmapHolder)bitmapSource).bitmap = this.bitmap;

		updateSize();		

		setName(String.valueOf(resourceID));
	}
	
	@Override
	public final String toString() {
		return name;
	}
	
	@Override
	protected final void drawContent(Canvas canvas) {	
		
	    if (bitmap == null || bitmap.isRecycled()){
	    	return;
	    }
	    // A zero-sized component draws nothing, even when it has a bitmap.
	    if (width == 0 || height == 0) {
	    	return;
	    }
		canvas.drawBitmap(bitmap, getMatrix(), paint);		
		
	}

	@Override
	protected final void updateContent(ScreenSize2 screenSize) {
	}
}
