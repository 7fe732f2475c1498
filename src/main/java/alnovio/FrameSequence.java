/*
 * Plays frame components one after another like a flipbook. With more than one frame, a repeating
 * PeriodicTask fires SCHEDULE events, and SequenceAdvancer calls advance, which steps frameIndex
 * through the order array. drawContent draws only the frame at order[frameIndex], placed from this
 * container's stage position. updateContent sizes the container to the largest frame and centers
 * each frame in it. A single-frame sequence has no timer, so start, stop and setFrameRate do
 * nothing for it.
 */
package alnovio;

import android.graphics.Canvas;

public final class FrameSequence extends ChildContainer {
	
	private Component frames[];
	private int order[];

	private PeriodicTask timer;
	public int frameIndex = 0;
	public boolean looping = true;
	
	private int restartIndex = 0;

	public FrameSequence(GameBase machine, Component...frames) {
		super(machine);
		this.frames = frames;
		if (this.frames.length > 1) {
			timer = new PeriodicTask(true);
			timer.addListener(EventType.SCHEDULE, new SequenceAdvancer(this));
			// The default rate of 24 per second gives 1000 / 24 = 41 ms between frames, using
			// integer division.
			timer.setSchedule(1000 / 24, 0);
		}
		order = new int[this.frames.length];
		for (int i = 0; i < order.length; i++) order[i] = i;
	}
	
	public final void setOrder(int...order) {
		// A custom order is ignored when there is only one frame. Its entries must be valid frame
		// indexes, or advance throws when it reaches one.
		if (frames.length > 1) this.order = order;
	}	
	
	/**
	 * Sets the restart index when looping after the last element of the sequence
	 */
	public final void setRestartIndex(int index) {
		restartIndex = index;
	}
	
	protected final void advance() {
		frameIndex++;
		if (frameIndex >= order.length) {
			if (looping) {
				// restartIndex is a position in order, not a frame index.
				frameIndex = restartIndex;
			} else {
				stop();
				// A non-looping sequence stops its timer and holds the last entry of the order.
				frameIndex = order.length - 1;
			}
		} else if (order[frameIndex] >= frames.length || order[frameIndex] < 0 ) {
			StringBuilder sb = new StringBuilder();			
			sb.append("[");
			for (int i = 0; i < order.length; i++) {
				sb.append(order[i] + " ");
			}			
			sb.append("]");
			throw new IllegalStateException("Bad sequence " + sb + " in " + this);
		}
	}

	public final void setFrameRate(int secondFrames) {
		// A rate of 30 gives 33 ms between frames; a rate of 0 throws ArithmeticException.
		if (timer != null) timer.setSchedule(1000 / secondFrames, 0);
	}
	
	@Override
	protected final void updateContent(ScreenSize2 screenSize) {
		float maxWidth = 0, maxHeight = 0;
		alignment = 3;
		for (int i = 0; i < frames.length; i++) {
			Component scene = frames[i];
			if (scene.width > maxWidth) maxWidth = scene.width;
			if (scene.height > maxHeight) maxHeight = scene.height;			
		}
		setSize(maxWidth, maxHeight);
		for (int i = 0; i < frames.length; i++) {
			Component scene = frames[i];			
			// The constraints are reset so the centering uses default layout rules, then restored
			// so the caller's constraints survive.
			int layoutCount = Component.layoutState.save();			
			Component.layoutState.reset();
			scene.applyAnchor((this.width - scene.width) / 2, (this.height - scene.height) / 2);
			Component.layoutState.restore(layoutCount);
		}
	}
		
	@Override
	protected final void getUnscaledHeight() {
		// Adds every frame as a child and anchors it at (0, 0) under reset constraints.
		for (Component scene : frames) {
			addChild(scene);
			int layoutCount = Component.layoutState.save();			
			Component.layoutState.reset();
			scene.applyAnchor(0, 0);
			Component.layoutState.restore(layoutCount);
		}			
	}
	
	public final boolean isRunning() {
		return timer == null ? false : timer.isRunning();
	}
	
	public final void start() {
		if (timer != null) timer.start();
	}

	public final void stop() {
		if (timer != null) timer.stop();
	}	
	
	/**
	 * Draws the current frame of the sequence
	 */
	@Override
	protected final void drawContent(Canvas canvas) {
		int index = order[frameIndex];
		// The frame's drawContent is called directly, which skips Component.draw's visibility
		// check and canvas save and restore.
		frames[index].obtainStagePosition2(this);
		frames[index].drawContent(canvas);
	}	


}
