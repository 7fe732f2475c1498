package alnovio;

import android.graphics.Canvas;

/**
 * A ChildContainer that clips its drawing and touch handling to its own bounds.
 */
public abstract class ClipComponent extends ChildContainer {
	/**
	 * Touches outside the bounds never reach the children.
	 */
	public ClipComponent(GameBase machine) {
		super(machine);
	}
	
	@Override
	public final boolean handleEvent(TouchEventWrapper event) {
		if (!containsPoint(event.x,event.y)) return false;
		return super.handleEvent(event);
	}		
	
	@Override
	protected final void drawContent(Canvas canvas) {
		// Uses the stage position set by draw; draw's canvas restore removes the clip again.
		canvas.clipRect(stageX, stageY, stageX + width, stageY + height);
		super.drawContent(canvas);
	}
}
