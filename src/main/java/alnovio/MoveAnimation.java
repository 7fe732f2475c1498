/*
 * Moves its target in a straight line, from the end point toward the start point, placing it with
 * stage LEFT/TOP anchoring each frame. start and startScaled first compute the offset, distance,
 * initial speed and a constant acceleration chosen so the full distance is covered exactly at the
 * duration.
 */
package alnovio;

import android.util.FloatMath;

public final class MoveAnimation extends BaseAnimation {

	private float startX;
	private float startY;
	private float endX;
	private float endY;

	private float deltaX;
	private float deltaY;
	private float distance;
	private double velocity;
	private double acceleration;


	private boolean relative = false;
	
	
	public MoveAnimation(GameBase stage, Component target) {
		super(stage, target);
		setName("MoveAnimation");
	}

	@Override
	public final String getKey() {
		return name;
	}

	// Places the target directly at the end position.
	public void buildEventTypeMap() {
		if (target != null) {
			// layoutState is static and shared, so its settings are saved and restored around each
			// anchor call.
			int state = Component.layoutState.save();
			Component.layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
			Component.layoutState.setTargets(AnchorTarget.STAGE, AnchorTarget.STAGE);
			target.applyAnchor(endX, endY);
			Component.layoutState.restore(state);
		}
	}

	public void setStart(float x, float y, boolean global) {
		// global adds the parent's stage position. For example, x 10 with parent stageX 200 gives
		// 210.
		if (global) {
			startX = x + target.getParent().getStageX();
			startY = y + target.getParent().getStageY();
		} else {
			startX = x;
			startY = y;
		}
	}

	public void setEnd(float x, float y, boolean global) {
		if (global) {
			endX = x +  target.getParent().getStageX();
			endY = y +  target.getParent().getStageY();
		} else {
			endX = x;
			endY = y;
		}
		
	}

	@Override
	protected void applyProgress(float progress) {
		final float targetX, targetY;
		if (progress >= 1) {
			// Full progress snaps exactly to the start point, which also absorbs late frames above
			// 1.
			targetY = startY;
			targetX = startX;
		} else {
			float time = duration * progress;
			double accelerationDistance = velocity * time + acceleration * time * time / 2;
			float sizeAcceleration = distance == 0 ? 0 : (float)(accelerationDistance / distance);
			float accelerateX =  deltaX * sizeAcceleration;
			float accelerateY =  deltaY * sizeAcceleration;
			
			targetX = endX - accelerateX;
			targetY = endY - accelerateY;
		}
		
		int state = Component.layoutState.save();
		Component.layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
		Component.layoutState.setTargets(AnchorTarget.STAGE, AnchorTarget.STAGE);
		target.applyAnchor(targetX, targetY);
		Component.layoutState.restore(state);
	}

	@Override
	public void start() {
		computeMotion(1);
		super.start();
	}

	public void startScaled(float factor) {
		computeMotion(factor);
		super.start();
	}
	
	private void computeMotion(float factor) {
		deltaX = endX - startX;
		deltaY = endY - startY;
		
		distance = FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY);
		// Distance 100 over duration 1000 gives velocity 0.1 and acceleration 0 with factor 1.
		// Factor 2 gives 0.2 and -0.0002, so 75 of the 100 is covered at 500 ms.
		velocity = distance / duration * factor;
		acceleration = 2 * (distance - velocity * duration) / (duration * duration);
		
	}

}
