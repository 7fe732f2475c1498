// Stand-in for the 3D flip animation the AdMob SDK uses to swap ads: turns a view about its Y axis
// between two angles while moving it along Z.
package alnovio;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private Camera camera;

	/** With reverse, the view moves away to depthZ as it turns; without, it comes back from depthZ. */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
			boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();

		this.camera.save();
		if (this.reverse) {
			this.camera.translate(0.0f, 0.0f, this.depthZ * interpolatedTime);
		} else {
			this.camera.translate(0.0f, 0.0f, this.depthZ * (1.0f - interpolatedTime));
		}
		this.camera.rotateY(degrees);
		this.camera.getMatrix(matrix);
		this.camera.restore();

		matrix.preTranslate(-this.centerX, -this.centerY);
		matrix.postTranslate(this.centerX, this.centerY);
	}
}
