package alnovio;

/**
 * Win banner: slides in, blinks by swapping two images, then slides out. State 1 means out and 0
 * means shown.
 */
public final class YouWinBar extends GameScreenBase implements EventHandler {

	/** The slide offset. */
	private int slideOffset;

	/** The state. */
	private int state = 1;

	/** The blink interval. */
	private long blinkInterval = 150;

	/** The win image1. */
	private BitmapComponent winImage1;

	/** The win image2. */
	private BitmapComponent winImage2;

	/** The tween duration. */
	private long tweenDuration = 400;

	/** The slide tween. */
	private MoveAnimation slideTween;

	/** The blink timer. */
	private PeriodicTask blinkTimer;

	/**
	 * Instantiates a new you win bar.
	 * 
	 * @param game2
	 *            the game2
	 */
	public YouWinBar(SlotGameTable game2) {
		super(game2);

		setName("You Win Bar");

		// the win image1
		winImage1 = new BitmapComponent(stage);
		winImage1.touchEnabled = false;
		winImage1.setBitmap(game.getBitmap(10), true, "DB_IMAGE_YOU_WIN_1");

		// the win image2
		winImage2 = new BitmapComponent(stage);
		winImage2.touchEnabled = false;
		winImage2.setBitmap(game.getBitmap(11), true, "DB_IMAGE_YOU_WIN_2");

		setSize(winImage1.getBitmap().getWidth(), winImage1.getBitmap().getHeight());

		slideTween = new MoveAnimation(stage, this);
		slideTween.setTarget(this);
		slideTween.setDuration(tweenDuration);
		slideTween.setName("You Win Bar");
		slideTween.addListener(EventType.FINISHED, this);

		blinkTimer = new PeriodicTask(true);
		blinkTimer.setName("Blink Timer");
		blinkTimer.addListener(EventType.SCHEDULE, this);
		blinkTimer.addListener(EventType.FINISHED, this);
		// Swaps images every 150 for 14 ticks. Its FINISHED event starts the slide out.
		blinkTimer.setSchedule(blinkInterval, 14);
	}

	/**
	 * Adds the two win images.
	 */
	@Override
	public final void getUnscaledHeight() {

		addChild(winImage1);
		addChild(winImage2);
	}

	/**
	 * Resets the slide offset and hides the bar.
	 * 
	 * @param screenSize
	 *            the screen size
	 */
	@Override
	public final void updateContent(ScreenSize2 screenSize) {

		// start with the slide offset taken from the screen offset
		slideOffset = (int) (0 - stage.offsetY);

		// Images start opposite so each toggle keeps exactly one visible.
		winImage1.setVisible(true);
		winImage2.setVisible(false);

		setVisible(false);
	}

	/** {@inheritDoc} */
	@Override
	public final void handleEvent(Event event) {
		switch (event.getMacroType2()) {

		case 14:

			EventWrapper eventWrapper = (EventWrapper) event;

			switch (eventWrapper.getEventType2()) {

			case SCHEDULE:

				winImage1.setVisible(!winImage1.isVisible());

				winImage2.setVisible(!winImage2.isVisible());

				break;

			case FINISHED:
				// A FINISHED event from the slide tween hides the bar only after the outward slide
				// (state 1).
				if (eventWrapper.currentTarget.getKey().equals("Blink Timer")) {

					horizontalMap();
				} else {
					if (state == 1) {
						setVisible(false);
					}
				}
				break;

			default:
				break;
			}
		default:
			break;
		}
	}

	/**
	 * Sets the slide offset.
	 * 
	 * @param value
	 *            the new slide offset
	 */
	public final void setSlideOffset(int value) {
		slideOffset = value;
	}

	/**
	 * Transition.
	 * 
	 * @param transitionType
	 *            the transition type
	 */
	private void transition(int transitionType) {
		float duration = 2.0f;
		// Case 0 runs with scaled duration 2.0. Case 1 falls through to default, so it runs with
		// 0.
		switch (transitionType) {
		case 0:

			// set the tween start and end positions based on the
			// view bar position
			slideTween.setEnd((stage.stage.width - winImage1.width) / 2, 0 - height, false);

			// the starting table position
			slideTween.setStart((stage.stage.width - winImage1.width) / 2, slideOffset, false);

			// start the blink timer
			blinkTimer.start();

			setVisible(true);
			break;

		case 1:

			// the starting table position is actually the off screen position
			slideTween.setStart((stage.stage.width - winImage1.width) / 2, 0 - height, false);

			// the end point is the slide offset
			slideTween.setEnd((stage.stage.width - winImage1.width) / 2, slideOffset, false);

			// stop the blink timer
			blinkTimer.stop();

			// falls through
		default:
			duration = 0;
			break;
		}

		slideTween.buildEventTypeMap();
		slideTween.startScaled(duration);
	}

	/**
	 * Show.
	 */
	public final void show() {
		if (!visible && state == 1) {
			setVisible(true);

			// State changes before the transition, so a second call during the slide is ignored.
			state = 0;
			transition(state);
		}
	}

	/**
	 * Slides the bar out of view.
	 */
	public final void horizontalMap() {
		// Only a shown banner can slide out, so repeated blink-timer finishes do nothing.
		if (visible && state == 0) {
			state = 1;
			transition(state);
		}
	}

}
