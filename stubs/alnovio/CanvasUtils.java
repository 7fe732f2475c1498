// Stand-in for the AdMob SDK's canvas helper that paints the glossy ad bar background.
package alnovio;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public final class CanvasUtils {
	private CanvasUtils() {
	}

	/**
	 * Fills rect with color, then lays a white shine of the given alpha over its top part (ratio of
	 * the height), fading out downwards.
	 */
	public static void drawBackground(Canvas canvas, Rect rect, int color, int alpha, float ratio) {
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawRect(rect, paint);

		int shineBottom = rect.top + (int) (rect.height() * ratio);
		Paint shine = new Paint();
		shine.setShader(new LinearGradient(0, rect.top, 0, shineBottom, Color.argb(alpha, 255, 255, 255),
				Color.argb(0, 255, 255, 255), Shader.TileMode.CLAMP));
		canvas.drawRect(rect.left, rect.top, rect.right, shineBottom, shine);
	}
}
