/*
 * Abstract game controller that owns a GameView, a stage holding the subclass's root scene, and a
 * timer that pings the server on each schedule tick. Incoming objects enter through
 * onDataReceived. INIT starts a table fetch, TABLE_DATA replaces the table, UPDATE_GAME_VIEW
 * redraws, and everything else goes to the subclass's handleMessage. enqueue can defer objects
 * into pendingObjects, and drawFrame hands at most one of them to handleMessage per frame while
 * queueReady is false. start must run first: before it GameView draws nothing and enqueue defers
 * every object. requestRedraw coalesces invalidations until the next drawFrame.
 */
package alnovio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.telletia.infra.activities.game.GameGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.InitData;
import com.telletia.infra.protocol.dataobjects.TableGenData;

import java.lang.reflect.Method;
import java.util.Vector;

public abstract class GameBase extends EventDispatcher {

	/**
	 * Created in start; onTouch tolerates null, while cancel and drawScene need start to have run.
	 */
	public ClipComponent stage;

	public Component rootScene; 

	/**
	 * Centering offsets set in start; touches are shifted back by them and drawing translates by
	 * them.
	 */
	public float offsetX;
	public float offsetY;
	/**
	 * Passed to pingServer by ScheduleListener on each timer tick.
	 */
	public int idleTimeout;
	/**
	 * Period handed to the ping timer's schedule in the constructor.
	 */
	private int pollInterval;

	public GameView gameView;
	public GameGenActivity activity;

	private TableGenData tableData;
	/**
	 * Set once by start; until then GameView skips drawing and enqueue defers every object.
	 */
	boolean initialized;
	/**
	 * FIFO of deferred data objects; drawFrame removes the head, one per frame.
	 */
	public Vector pendingObjects;
	/**
	 * Starts true and start sets it false; while true drawFrame leaves the queue alone and enqueue
	 * keeps deferring pending objects.
	 */
	private boolean queueReady;
	
	private EventWrapper enterFrameEvent;
	private TouchEventWrapper touchEvent;
	RectF frameRect;
	Canvas bitmapCanvas;
	long startTime; 
	/**
	 * Decided on the first draw; it selects delayed posting versus direct invalidation, and direct
	 * versus bitmap drawing.
	 */
	boolean hardwareAccelerated; 
	/**
	 * Canvas.isHardwareAccelerated looked up reflectively on SDK 11 and later; GameView invokes it
	 * once and then clears it.
	 */
	Method hardwareAccelCheck = null;

	/**
	 * The ping timer starts here already, while scene, stage and queue draining wait for start.
	 */
	public GameBase(GameGenActivity activity, TableGenData table) {
		idleTimeout = 5000;
		pollInterval = 25000;

		initialized = false;
		queueReady = true;
		enterFrameEvent = new EventWrapper(EventType.ENTER_FRAME);
		touchEvent = new TouchEventWrapper(TouchEventType.TOUCH_EVENT);
		frameRect = new RectF();

		setName("GameBase");

		this.activity = activity;
		tableData = table;
		gameView = new GameView(this, activity);
		gameView.setFocusable(true);
		gameView.setKeepScreenOn(true);

		pendingObjects = new Vector();
		timer = new PeriodicTask(false);
		timer.setSchedule(pollInterval, 0);
		timer.addListener(EventType.SCHEDULE, new ScheduleListener(this));
		timer.start();
	}

	/**
	 * A status-0 message of the three known types is consumed here. A non-zero status with no
	 * table is deferred or triggers navigate(false), unless navigation is already under way.
	 * Anything else falls through to handleMessage.
	 */
	public final boolean onDataReceived(DataObject dataObj) {
		ProtocolMessage2 header = dataObj.getHeader();
		if (header.getStatus() == 0) {
			ProtocolMessageType type = (ProtocolMessageType) header.type;
			switch (type) { 
			case INIT:
				// initCode 1 fetches without refresh, and any other code fetches with refresh.
				navigate(((InitData) dataObj).initCode != 1);
				return true;
			case TABLE_DATA:
				// When not deferred, the table is applied at once and the navigating flag is
				// cleared, so a later failure can navigate again.
				activity.onComplete();
				if (!enqueue(dataObj, true)) {
					navigating = false;
					tableData = (TableGenData) dataObj;
					onTableChanged();
				}
				return true;
			case UPDATE_GAME_VIEW:
				// Updates are deferred only before start; after it they always redraw.
				if (!enqueue(dataObj, false)) requestRedraw();
				return true;
			default: 
				break; 
			} 
		} else if (tableData == null) { 
			// without a table, a failed message reopens the table
			if (!navigating && !enqueue(dataObj, true)) navigate(false);
			return true;
		}
		return handleMessage(dataObj);
	}

	public void releaseResources() {
		SoundManager.instance.releaseAll();
	}

	public final float getSceneHeight() {
		// Zero until start has created the root scene.
		return rootScene != null ? rootScene.getHeight2() : 0;  
	}

	public final float getSceneWidth() {
		return rootScene != null ? rootScene.getWidth2() : 0; 
	}

	public static float getScreenHeight() {
		return AppGenManager.getInstance().getScreenHelper().scaleX; 
	}

	public static float getScreenWidth() {
		return AppGenManager.getInstance().getScreenHelper().scaleY;
	}

	public TableGenData getTableData() {
		return tableData;
	}

	/**
	 * Dispatches DISPOSE after the superclass cancel, then stops the timer and cancels the stage
	 * and the root; it requires start to have created the stage.
	 */
	@Override
	public void cancel() {
		super.cancel();
		dispatch(new EventWrapper(EventType.DISPOSE));
		timer.stop();
		stage.cancel();
		if (rootScene != null) rootScene.cancel();
	}

	public boolean hasTable() {
		return tableData != null;
	}
	
	final boolean dispatchTouch(MotionEvent e) {
		// No touch is handled before a table exists.
		if (!hasTable()) return false;
		switch (e.getAction()) { 
		case MotionEvent.ACTION_DOWN: 
		case MotionEvent.ACTION_UP: 
		case MotionEvent.ACTION_MOVE:
			// Only an axis with a positive offset is bounds-checked. Example: with offsetX 40 and
			// scene width 800, x 30 or x 850 is dropped, and x 100 reaches the stage as 60.
			int x = (int)e.getX();
			int y = (int)e.getY();
			// ignore touches outside the centered scene
			if ((offsetX > 0) && ((x < offsetX) || (x > offsetX + getSceneWidth())) || 
					(offsetY > 0) && ((y < offsetY) || (y > offsetY + getSceneHeight()))) break;
			// One wrapper is reused for every touch, and pageIndex carries the MotionEvent action.
			TouchEventWrapper touch = touchEvent;
			touch.pageIndex = e.getAction();
			touch.x = x - offsetX;
			touch.y = y - offsetY;
			onTouch(touch);
			requestRedraw();
			return true;
		} 
		return false; 
	}

	public void onTouch(TouchEventWrapper touch) {
		if (stage != null) stage.handleEvent(touch);
	}

	private boolean navigating;
	/**
	 * Marks navigation as in progress and asks the local database for the activity's table,
	 * passing the refresh flag through.
	 */
	protected final void navigate(boolean refresh) {
		navigating = true;
		AppGenManager.getInstance().getLocalDb().getTable(activity.tableId, refresh);
	}

	/**
	 * Unloads any loaded table, forgets it and refetches with refresh; start takes this path on
	 * every call after the first.
	 */
	public void reset() {
		if (tableData != null) unload();
		tableData = null;
		navigating = false;
		navigate(true);
	}

	// returns true when the object was queued for a later frame
	protected final boolean enqueue(DataObject dataObj, boolean pending) {
		// After start, non-pending objects are never deferred. Pending ones bypass the queue only
		// once queueReady is false and either the queue is empty or the object is already active.
		// Example: a second inactive TABLE_DATA that arrives while one waits is queued behind it.
		if (initialized && (!pending || !queueReady && 
				(pendingObjects.isEmpty() || dataObj.state.active))) { 
			requestRedraw();
			return false; 
		} 
		pendingObjects.add(dataObj);  
		return true; 
	} 

	private Runnable invalidateTask = new FrameInvalidator(this); 
	private boolean invalidatePending;
	long lastInvalidateTime;
	private Matrix drawMatrix = new Matrix();

	/**
	 * Only the first call after a frame schedules work, since drawFrame clears invalidatePending.
	 * With hardware acceleration the invalidation is posted after frameInterval ms; otherwise it
	 * happens at once. The timestamp feeds GameView's measurement of draw delays.
	 */
	public final void requestRedraw() {
		if (!invalidatePending) {
			invalidatePending = true;
			lastInvalidateTime = SystemClock.elapsedRealtime();
			if (hardwareAccelerated) 
				gameView.postDelayed(invalidateTask, frameInterval);
			else
				gameView.invalidate();
		}
	}

	public void drawScene(Canvas canvas) {
		// a portrait canvas is rotated to landscape
		if (canvas.getHeight() > canvas.getWidth()) {    
			AppGenManager.getInstance().isReady();
			// The rotation maps scene (x, y) to (-y, x), so adding screen width minus offsetY
			// brings x back onto the canvas, and offsetX shifts it vertically.
			drawMatrix.setRotate(90);
			drawMatrix.postTranslate(getScreenWidth() - offsetY, offsetX);
		} else {
			drawMatrix.setTranslate(offsetX, offsetY);
		}
		canvas.setMatrix(drawMatrix);
		stage.resetScroll();
		stage.draw(canvas);
	}

	public final void drawFrame(Canvas canvas) {
		// Clearing the flag first lets work done during this frame request the next one.
		invalidatePending = false;
		dispatch(enterFrameEvent);
		// handle at most one queued message per frame
		if (!queueReady && !pendingObjects.isEmpty()) {
			DataObject dataObj = (DataObject)pendingObjects.remove(0); 
			// Marking it active lets enqueue pass the object straight through if it comes back.
			dataObj.state.active = true; 
			handleMessage(dataObj);
		}

		if (canvas != null) { 
			drawScene(canvas);
			// Frames keep coming while any handler listens for ENTER_FRAME; a null canvas skips
			// both drawing and this request.
			if (hasHandlers(EventType.ENTER_FRAME)) requestRedraw();
		}
	}

	public final void setQueueReady(boolean value) {
		// Redraws so that, after queueReady turns false, the next frame starts draining the queue.
		requestRedraw();
		queueReady = value;
	}

	/**
	 * Stops pinging and releases the sounds; start restarts the timer.
	 */
	public final void pause() {
		timer.stop();
		releaseResources();
	}

	long frameTime = SystemClock.elapsedRealtime();
	public PeriodicTask timer;
	/**
	 * Frame-rate tuning state driven by GameView.onDraw: the delay sum and count per roughly 100
	 * ms window, the window count, and frameInterval, the post delay used by requestRedraw.
	 */
	boolean adaptiveFrameRate = true;
	long lastFpsCheck = SystemClock.elapsedRealtime();
	long frameInterval = 16L; // ms
	long frameTimeSum;
	long frameCount;
	int sampleCount;

	/**
	 * The first call builds the scene, stage and layout, and later calls reset the table instead.
	 * Both paths restart the timer and force a new redraw by clearing invalidatePending.
	 */
	public final void start() {
		if (!initialized) {
			initialized = true;
			// The offsets below depend on the root's size, so it must be created first; e.g. a
			// screen extent of 800 and a root width of 480 give offsetX 160.
			rootScene = createRoot();
			
			// center the scene on the screen
			offsetX = (getScreenHeight() - rootScene.getWidth2()) / 2;
			offsetY = (getScreenWidth() - rootScene.getHeight2()) / 2;

			// Looked up reflectively so that older platforms, which lack the method, fall back to
			// software drawing.
			if (AppUtils.getSdkVersion() >= 11) {
				try { 
					hardwareAccelCheck = Canvas.class.getMethod("isHardwareAccelerated");
				}  
				catch (Throwable e) { 
					hardwareAccelCheck = null; 
					hardwareAccelerated = false; 
				} 
			}

			stage = new EmptyStage(this, this);
			stage.setName("Stage");
			stage.addChild(rootScene);
			stage.setSize(rootScene.getWidth2(), rootScene.getHeight2());

			// Enables draining one object per frame before setup and layout run.
			setQueueReady(false);
			setup();
			createLayout();
			stage.addChild((Component)stage);

			ScreenSize2 screenSize = AppGenManager.getInstance().getScreenHelper().screenSize;
			onStageChanged(screenSize);
			onTableChanged();
		}
		else 
			reset();

		timer.start();
		activity.hideChatInput(false);
		invalidatePending = false;
		requestRedraw();
	}

	static Bitmap frameBitmap;
	protected abstract void onStageChanged(ScreenSize2 size);
	protected abstract Component createRoot();
	protected abstract void createLayout();
	protected abstract void setup();
	protected abstract boolean handleMessage(DataObject dataObj);
	protected abstract void unload();
	protected abstract void onTableChanged();

}
