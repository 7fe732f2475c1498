/*
 * Base node of the display tree. It holds position, size, scale, pivot, paint and parent, turns
 * these into stage coordinates and positions itself through the shared layoutState constraints.
 * draw fills in the stage position from the parent, hands off to the subclass's drawContent, then
 * resets the position to the -2147483648 sentinel so each frame recomputes it. Outside a draw,
 * getStageX and getStageY walk up the parents instead. handleEvent turns press and release pairs
 * into a single reused CLICK event, and attach gives subclasses the screen size through
 * updateContent.
 */
package alnovio;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.SystemClock;

import com.telletia.infra.application.AppGenManager;

public abstract class Component extends EventDispatcher {
	/**
	 * These constraints are shared by every component. Callers save and reset them before
	 * applyAnchor and restore them afterwards so that nobody else's settings leak in.
	 */
	public static final LayoutConstraints layoutState = new LayoutConstraints();
	
	/**
	 * This is true while a press that started inside the bounds is still over it.
	 */
	boolean pressedInside;
	
	protected boolean visible;	
	
	protected GameBase stage;
	public boolean touchEnabled = false;
	protected Paint paint;
	/**
	 * getMatrix hands the transform work to this holder, so it must be set before getMatrix is
	 * called.
	 */
	protected BitmapHolder bitmapSource;
	
	public float posX;
	public float posY;
	public float width;
	public float height;
	protected boolean autoSize;
	public int alignment;
	private float pivotX = 0;
	private float pivotY = 0;	
	public float scaleX = 1;
	public float scaleY = 1;
	private float reservedA = 0;
	private float reservedB = 0;
	private float reservedC = 0;		
	/**
	 * The matrix is null unless a subclass creates one. checkMatrix then throws, which makes
	 * scaling and pivot calls fail.
	 */
	Matrix matrix;	
	
	// stage position; -2147483648 marks it as not calculated
	float stageX;
	
	float stageY;
	
	protected float offsetTop;

	protected float offsetLeft;

	protected float offsetRight;
	
	protected float offsetBottom;
	
	int depth;
	
	protected ChildContainer parent = null;
	
	/**
	 * The holder writes the transform into the matrix, and the same matrix instance is returned on
	 * every call.
	 */
	protected strictfp final Matrix getMatrix() {
		bitmapSource.applyTransform(matrix, this);
		return matrix;
	}
	private Event clickEvent;
	
	public Component(GameBase stage) {
		this.visible = true;
		this.stageX = -2147483648f;
		this.stageY = -2147483648f;
		this.scaleX = 1;
		this.scaleY = 1;
		this.depth = -1;
		SystemClock.elapsedRealtime();		
		this.offsetTop =0;
		this.offsetLeft =0;
		this.offsetRight=0;
		this.offsetBottom=0;
		this.pressed = false;
		
		this.stage = stage;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(false);
		paint.setDither(true);
		
		
		// One click event instance is built here and dispatched again for every click.
		clickEvent = new EventWrapper(EventType.CLICK);
	}
	
	/**
	 * The parent must already have a stage position. A parent at (10, 20) and posX 5, posY 0 give
	 * a stage position of (15, 20).
	 */
	public strictfp final void obtainStagePosition2(Component parent) {
		// use parent stagePosition
		if (parent.stageX == -2147483648f || parent.stageY == -2147483648f) {			
			throw new IllegalArgumentException("Can't obtain stage position from component who is not on stage" +parent);
		}
		stageX = parent.stageX + posX;
		stageY = parent.stageY + posY;
	}

	private boolean pressed;
	
	@Override
	public strictfp String toString() {
		return getPath();
	}
	
	public final strictfp Paint getPaint() {
		return paint;
	}
	public final strictfp Component getParent() {
		return parent;
	}

	public final strictfp float getOriginX() {
		return 0;
	}

	public final strictfp float getOriginY() {
		return 0;
	}

	public final strictfp float getRotation() {
		return 0;
	}

	public final strictfp float getScaleX() {
		return scaleX;
	}

	public final strictfp float getScaleY() {
		return scaleY;
	}
	
	public final strictfp boolean isVisible() {
		return visible;
	}

	/**
	 * Sets posX and posY from the offsets x and y according to layoutState. PARENT places the
	 * component inside the parent's box. SELF shifts it by the offsets. STAGE and SCREEN add the
	 * gap between the wanted stage coordinate and the current getStageX or getStageY, so those
	 * targets need a stage position that can be computed.
	 */
	public final strictfp void applyAnchor(float x, float y) {	

		switch (Component.layoutState.horizontalTarget) {
		case PARENT:
			switch (Component.layoutState.horizontalAlign) {
			case LEFT:
				posX = x;
				break;
			case CENTER:
				// With a parent width of 100, a width of 20 and an x of 0, posX becomes 40.
				posX = x + (parent.width - width) / 2;
				break;
			case RIGHT:
				// With a parent width of 100, a width of 20 and an x of 5, the right edge sits 5
				// from the parent's right and posX becomes 75.
				posX = parent.width - width - x;
				break;
			}
			break;
		case SELF:
			posX = posX + x;
			break;
		case STAGE:
			switch (Component.layoutState.horizontalAlign) {
			case LEFT:
				posX += x - getStageX();
				break;
			case CENTER:
				posX += (stage.getSceneWidth() - width) / 2 + x - getStageX();
				break;
			case RIGHT:
				posX += stage.getSceneWidth() - width - x - getStageX();
				break;
			}
			break;
		case SCREEN:
			switch (Component.layoutState.horizontalAlign) {
			case LEFT:
				posX += x - getStageX() - stage.offsetX;
				break;
			case CENTER:
				posX += (stage.offsetX + GameBase.getScreenHeight() - width) / 2
						+ x - getStageX();
				break;
			case RIGHT:
				posX += GameBase.getScreenHeight() - width - x
						- getStageX() - stage.offsetX;
				break;
			}
			break;
		}

		switch (Component.layoutState.verticalTarget) {
		case PARENT:
			switch (Component.layoutState.verticalAlign) {
			case TOP:
				posY = y;
				break;
			case CENTER:
				posY = y + (parent.height - height) / 2;
				break;
			case BOTTOM:
				posY = parent.height - height - y;
				break;
			}
			break;
		case SELF:
			posY = posY + y;
			break;
		case STAGE:
			switch (Component.layoutState.verticalAlign) {
			case TOP:
				posY += y - getStageY();
				break;
			case CENTER:
				posY += (stage.getSceneHeight() - height) / 2 + y - getStageY();
				break;
			case BOTTOM:
				posY += stage.getSceneHeight() - height - y - getStageY();
				break;
			}
			break;
		case SCREEN:
			switch (Component.layoutState.verticalAlign) {
			case TOP:
				posY += stage.offsetY + y - getStageY();
				break;
			case CENTER:
				posY += (stage.offsetY + GameBase.getScreenWidth() - height) / 2
						+ y - getStageY();
				break;
			case BOTTOM:
				posY += stage.offsetY + GameBase.getScreenWidth() - height - y
						- getStageY();
				break;
			}
			break;		
		}		
	}
	
	public final strictfp void draw(Canvas canvas) {
		if (visible) {
			// The canvas state is saved so that clipping done by drawContent is undone by
			// restoreToCount.
			int prevCount = canvas.save();
			if (null != paint.getColorFilter()){
				paint.setColorFilter(null);
			}
			
			// only calculate stage position when it's not already calculated outside
			if (stageX == -2147483648f || stageY == -2147483648f) {
				if (parent == null) {
					throw new IllegalStateException("Can't perform a draw when StageX is not set, " +
							"try calling obtainStagePosition() or add this component to stage");
				}				
				obtainStagePosition2(parent);
			}
			drawContent(canvas);
			canvas.restoreToCount(prevCount);
			// Resetting to the sentinel forces the next frame to recompute the position, because
			// the parent may have moved.
			stageX = stageY = -2147483648f;
		}
	}
	
	/**
	 * pageIndex 0 is a press and 1 is a release. A click is dispatched only when a release lands
	 * inside after a press that started inside. The method returns true only when the component is
	 * enabled, visible and hit, and only then is the raw event dispatched to its own listeners.
	 */
	public strictfp boolean handleEvent(TouchEventWrapper event) {
		boolean result = true;
		if(touchEnabled && visible){
			boolean inside =  containsPoint(event.x,event.y);
			switch(event.pageIndex){
			case 0:
			if(inside){
				pressedInside = true;
				pressed = true;
			}
			break;
			case 1:
				pressedInside = false;
				if(inside){
					if(pressed)
						this.dispatch(clickEvent);
					pressed = false;
				}
				// The press is cleared on every release, including one outside the bounds, so
				// dragging out and back in later does not click.
				pressed = false;
				break;
			case 2://Move
				if(pressed && inside){
					pressedInside = true;
				}else{
					pressedInside = false;
				}	
				
				break;
			}
			if (inside) {
				dispatch(event);
			}else{
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * The hit test uses stage coordinates, and all four edges count as inside.
	 */
	public final strictfp boolean containsPoint(float x, float y) {
		float stageX = getStageX(), stageY = getStageY();
		return stageX <= x && stageY <= y && 
				stageX + width >= x && stageY + height >= y;
	}
	
	public final strictfp void clipToStage(Canvas canvas) {
		canvas.clipRect(0, 0, stage.getSceneWidth(), stage.getSceneHeight(), Region.Op.REPLACE);
	}

	/**
	 * The new size is the unscaled size times the scale, where the unscaled size is the current
	 * size divided by the current scale. A width of 50 at scale 0.5 is 100 unscaled, so
	 * setScale(2, 2) gives a width of 200. abs keeps the size positive for negative, mirroring
	 * scales.
	 */
	public strictfp void setScale(float scaleX, float scaleY) {
		checkMatrix();
		width = Math.abs(getUnscaledWidth() * scaleX);
		height = Math.abs(getUnscaledHeight() * scaleY);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	/**
	 * outer picks the larger scale so the box is covered, otherwise the smaller so it fits inside.
	 * For 100x50 unscaled and a 200x200 target, the scales are 2 and 4, so outer gives 4 and inner
	 * gives 2.
	 */
	public strictfp void fitToSize(float width, float height, boolean outer) {
		checkMatrix();
		float scaleX = width / getUnscaledWidth(), scaleY = height / getUnscaledHeight();
		float scale = outer ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
		setScale(scale, scale);
	}
	
	public strictfp boolean setAlpha(float alpha) {
		// alpha runs from 0 to 1 and maps to 0 to 255; 0.5 rounds to 128. The method returns true
		// only when the paint's alpha actually changes.
		int newAlpha = Math.round(255 * alpha);
		if (paint.getAlpha() != newAlpha) {			
			paint.setAlpha(newAlpha);
			return true;
		}		
		return false;
	}
	
	public strictfp void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	
	public strictfp void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	

	public strictfp void setOffsets(float offsetLeft, float offsetRight, float offsetTop, float offsetBottom) {
		this.offsetLeft = offsetLeft;
		this.offsetRight = offsetRight;
		this.offsetBottom = offsetBottom;
		this.offsetTop = offsetTop;
	}

	

	

	/**
	 * Resizes this component; the maximum int value stands for the scene's full width or height.
	 */	
	public strictfp void setSize(float width, float height) {
		this.width = width == 2147483646 ? stage.getSceneWidth() : width;
		this.height = height == 2147483646 ? stage.getSceneHeight() : height;
	}
	public strictfp void setPivot(float x, float y) {
		checkMatrix();

		this.pivotX = x;
		this.pivotY = y;
	}

	/**
	 * Any change of visibility while the component has a parent also calls parent.removeChild on
	 * it, whether it is being shown or hidden.
	 */
	public strictfp void setVisible(boolean visible) {
		if (parent != null && visible != this.visible) {
			this.visible = visible;
			parent.removeChild(this);
		} else {
			this.visible = visible;
		}
	}	
	
	protected abstract void updateContent(ScreenSize2 screenSize);

	protected abstract void drawContent(Canvas canvas);
	
	/**
	 * This attach hook does nothing here.
	 */
	strictfp void detach() {		
	}	
	

	protected strictfp void checkMatrix() {
		if (matrix == null) {
			throw new RuntimeException("Matrix function is not supported");
		}
	}	
	
	private strictfp float getUnscaledHeight() {
		return height / scaleY;
	}

	private strictfp float getUnscaledWidth() {
		return width / scaleX;
	}

	final strictfp void setParent(ChildContainer parent) {
		this.parent = parent;
	}
	

	public final strictfp float getPivotX() {
		return pivotX;
	}

	public final strictfp float getPivotY() {
		return pivotY;
	}
	
	/**
	 * During a draw, the cached value is returned. Otherwise the posX of each ancestor below the
	 * one keyed "Stage" is added to the component's own posX. A parent at 10 under a grandparent
	 * at 5 under the stage gives posX + 15. The stage's own posX is not added.
	 */
	public final strictfp float getStageX() {
		if (stageX != -2147483648f) return stageX;
		if (parent == null) {
			// A component without a parent answers 0 only if it is the stage itself.
			if (getKey()=="Stage")
			return 0;
			throw new IllegalArgumentException("Can't get stageX from component who don't have parent");
		} else {
			// sum the parents' positions up to the stage
			float additW = 0;
			ChildContainer parentA = parent;
			int mim = 0;
			int maxRecursionDepth=100;
			for (int i=0;((i<maxRecursionDepth)&&(parentA.getKey()!="Stage"));i++){
				mim++;
				additW += parentA.posX;
				parentA = parentA.parent;
			}
			// mim counts the steps taken, so reaching 100 means no stage was found within 100
			// ancestors.
			if (mim==maxRecursionDepth){
				throw new IllegalArgumentException("Can't get stageX from component who don't have parent(or prant.parnt...parent) added stage");
			}
			return posX + additW;
		}
	}
	
	public final strictfp float getStageY() {
		// Mirrors getStageX, using posY and stageY.
		if (stageY != -2147483648f) return stageY;
		if (parent == null) {
			if (getKey()=="Stage")
			return 0;
			throw new IllegalArgumentException("Can't get stageX from component who don't have parent");
		} else {
			// sum the parents' positions up to the stage
			float additH = 0;
			ChildContainer parentA = parent;
			int mim = 0;
			int maxRecursionDepth=100;
			for (int i=0;((i<maxRecursionDepth)&&(parentA.getKey()!="Stage"));i++){
				mim++;
				additH += parentA.posY;
				parentA = parentA.parent;
			}
			if (mim==maxRecursionDepth){
				throw new IllegalArgumentException("Can't get stageX from component who don't have parent(or prant.parnt...parent) added stage");
			}
			return posY + additH;
		}
	}

	/**
	 * @return the width
	 */
	public final strictfp float getWidth2() {
		return width;
	}

	/**
	 * @return the height
	 */
	public final strictfp float getHeight2() {
		return height;
	}
	
	strictfp void attach() {		
		// Called when the component is attached, this lets the subclass lay itself out for the
		// current screen size.
		updateContent(AppGenManager.getInstance().getScreenHelper().screenSize);
	}
	
	public strictfp String getPath() {
		// The result is the names joined by dots from the root down, such as "root.panel.icon".
		return parent != null ? parent.getPath() + "." + name : name;
	}	
}
