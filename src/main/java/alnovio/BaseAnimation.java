/*
 * Base for time-driven animations. start subscribes to the dispatcher's ENTER_FRAME events, and on
 * each frame handleEvent turns elapsed wall-clock time into a progress fraction and passes it to
 * the subclass's applyProgress. Once progress reaches 1, it unsubscribes, clears the running flag
 * and dispatches a FINISHED event to its own listeners. setDuration must be called before start.
 */
package alnovio;

public abstract class BaseAnimation extends EventDispatcher implements EventHandler {

	private boolean running = false;
	protected Component target;
	private long startTime;
	private long endTime;
	/**
	 * -1 means unset, and start throws until setDuration replaces it.
	 */
	protected long duration = -1;
	private GameBase dispatcher; 
	private Event finishedEvent;

	public BaseAnimation(GameBase stage, Component target) {
		dispatcher = stage;
		this.target = target;
		setName("Animation");
		finishedEvent = new EventWrapper(EventType.FINISHED);
	}

	@Override
	public String getKey() {
		return name;
	}

	public final boolean isRunning() {
		return running;
	}

	@Override
	public final void handleEvent(Event event) {
		switch(event.getMacroType2()) {
		case 14:
			EventWrapper eWrapper =(EventWrapper)event;
			EventType type = eWrapper.getEventType2();
			switch(type) {
			case ENTER_FRAME:
				// endTime 0 marks a zero duration: the animation completes on the first frame.
				// A late frame can give progress above 1, so applyProgress must accept values over
				// 1.
				float progress = endTime == 0 ? 1 : (float)(System.currentTimeMillis() - startTime)/ (endTime - startTime);
				applyProgress(progress);
				if (progress >= 1) {
					running = false;
					dispatcher.removeListener(EventType.ENTER_FRAME, this);
					startTime = endTime = -1;
					dispatch(finishedEvent);
				}
				break;
			}
			break;
		}

	}

	protected abstract void applyProgress(float progress);

	public void start() {
		if (duration == -1) throw new IllegalArgumentException("Must set animationTime before running animation");
		running = true;
		dispatcher.addListener(EventType.ENTER_FRAME, this);
		dispatcher.requestRedraw();
		if (duration == 0) endTime = 0;
		else {
		startTime = System.currentTimeMillis();
		endTime = startTime + duration;
		}
	}

	public final void setDuration(long duration) {
		this.duration = duration;
		
	}

	public final void setTarget(Component target) {
		this.target = target;
		
	}

}
