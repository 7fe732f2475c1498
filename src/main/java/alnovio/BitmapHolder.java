/*
 * Holds a bitmap with a loaded flag and builds the matrix that draws it for a Component. The
 * matrix rotates about the component's origin, then scales about its pivot, then moves to the
 * stage position as shifted by the alignment bits.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapHolder
{
	public boolean loaded;
	public Bitmap bitmap;

	public BitmapHolder() {
	}

	public BitmapHolder(Bitmap bitmap) {
		this();
		loaded = false;
		this.bitmap = bitmap;
	}

	public void applyTransform(Matrix transform, Component component) {
		transform.setRotate(component.getRotation(), component.getOriginX(), component.getOriginY());
		transform.postScale(component.getScaleX(), component.getScaleY(), component.getPivotX(), component.getPivotY());

		float x = component.getStageX();
		float y = component.getStageY();
		float bitmapWidth = bitmap.getWidth() * component.getScaleX();
		float bitmapHeight = bitmap.getHeight() * component.getScaleY();

		// The shift uses the scaled bitmap size. For example, width2 100 and a 40 px bitmap at
		// scale 0.5 gives 20, so centring adds (100-20)/2 = 40 to x. Bit 1 is checked before bit
		// 8, so it wins when both are set.
		if ((component.alignment & 1) == 1) // centered horizontally
			x += (component.getWidth2() - bitmapWidth) / 2;
		else if ((component.alignment & 8) == 8) // aligned right
			x += (component.getWidth2() - bitmapWidth);

		if ((component.alignment & 2) == 2) // centered vertically
			y += (component.getHeight2() - bitmapHeight) / 2;
		else if ((component.alignment & 32) == 32) // aligned bottom
			y += (component.getHeight2() - bitmapHeight);

		transform.postTranslate(x, y);
	}
}
