/*
 * Shows the current number of paylines in a box that slides in from the left or right screen edge,
 * with a count label above a singular or plural caption. setShown runs a MoveAnimation between an
 * on-screen and an off-screen position, centred vertically on the win line controller. When the
 * slide finishes after a hide, the animation's FINISHED event makes the box invisible. A completed
 * tap on the box moves the table to its next line count and updates the bet, but only while the
 * table is ready to spin.
 */
package alnovio;

import android.graphics.Color;
import android.graphics.Paint;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.GameActivity;

public final class LinesBox extends GameScreenBase implements
		EventHandler {
	private TextComponent countLabel;
	private TextComponent captionLabel;
	private BitmapComponent background;
	private SlotGameTable gameScreen;
	/**
	 * The requested visibility. setShown acts only when the new value differs from it.
	 */
	private boolean shown;
	private MoveAnimation slideAnimation;
	/**
	 * Set by a pageIndex 0 touch inside the box and used by the next pageIndex 1 touch inside it.
	 */
	private boolean pressed2;
	/**
	 * Chooses the background bitmap and the screen edge the box slides against.
	 */
	private boolean leftSide;
	public LinesBox(final SlotGameTable slotGameTable_,
			final boolean showOnLeftSide_) {
		super(slotGameTable_);
		setName("Lines Box Id");
		this.leftSide = (showOnLeftSide_);
		this.gameScreen = (slotGameTable_);
		super.touchEnabled = (true);
		this.background = (new BitmapComponent(slotGameTable_));
		this.background.touchEnabled = (true);
		int bitmapId_;
		// Background bitmap 46 is used on the left side and 47 on the right. The box and both
		// labels are sized from it.
		if (showOnLeftSide_) {
			bitmapId_ = 46;
		} else {
			bitmapId_ = 47;
		}
		 this.background.setBitmap(
				game.getBitmap(bitmapId_), true, "");
		
		this.setSize(this.background.getBitmap().getWidth() ,
				this.background.getBitmap().getHeight());
		this.layoutState.setTargets(AnchorTarget.PARENT,
				AnchorTarget.PARENT);
		this.layoutState.setAlignments(
				HorizontalAlign.LEFT, VerticalAlign.TOP);
		// The count label fills the top half. setSize above must run first, because the caption's
		// anchor reads height / 2.
		this.countLabel = (new TextComponent(this.gameScreen));
		this.countLabel.setSize(this.background.getBitmap().getWidth() ,
				(this.background.getBitmap().getHeight() * 0.5f));
		this.countLabel.setAlignment(33);
		this.captionLabel = (new TextComponent(this.gameScreen));
		this.captionLabel.setSize(this.background.getBitmap().getWidth(),
				(this.background.getBitmap().getHeight() * 0.35f));
		this.captionLabel.setAlignment(17);
		this.captionLabel.applyAnchor(0,
				(super.height / 2f));
		this.slideAnimation = (new MoveAnimation(this.stage,
				this));
		this.slideAnimation.setTarget(this);
		this.slideAnimation.setName("Lines Box Animation");
		this.slideAnimation.addListener(EventType.FINISHED,
				this);
	}

	@Override
	protected final void getUnscaledHeight() {
		addChild(this.background);
		addChild(this.countLabel);
		addChild(this.captionLabel);
	}

	@Override
	protected final void updateContent(
			final ScreenSize2 screenSize_) {
		// Anchors to the screen here, unlike the parent targets set in the constructor.
		this.layoutState.setTargets(AnchorTarget.SCREEN,
				AnchorTarget.SCREEN);
		this.layoutState.setAlignments(HorizontalAlign.LEFT,
				VerticalAlign.TOP);
		// Text sizes follow label heights: 70% for the count and 55% for the caption, so a 40-unit
		// count label gets 28-unit text. Both labels get a near-white outline of width 2.
		final android.graphics.Paint paint = this.countLabel.getPaint();
		paint.setColor(android.graphics.Color.argb(255, 0, 0, 30));
		paint.setTextSize(this.countLabel.height * 0.7f);
		paint.setFakeBoldText(true);
		this.countLabel.setOutline(
				android.graphics.Color.argb(200, 250, 250, 250), new Float[] { 2.0f });
		final android.graphics.Paint captionPaint = (this.captionLabel.getPaint());
		captionPaint.setColor(android.graphics.Color.argb(255, 0, 0, 30));
		captionPaint.setTextSize((this.captionLabel.height * 0.55f));
		captionPaint.setFakeBoldText(true);
		this.captionLabel.setOutline(
				android.graphics.Color.argb(200, 250, 250, 250), new Float[] { 2.0f });
		// Gives the caption a bottom offset of 30% of its text size.
		this.captionLabel.setOffsets(0.0f, 0.0f, 0.0f, ((captionPaint.getTextSize() * 0.3f)));
		// The box starts hidden until setShown(true) is called.
		this.setVisible(false);
	}

	public final void setCount(final String count_) {
		this.countLabel.setText(count_);
		// Integer.valueOf throws NumberFormatException for a non-numeric count, and by then the
		// label text is already set. Only exactly 1 gets the singular caption; 0 uses the plural.
		int count_1 = Integer.valueOf(count_);
		if (count_1 == 1) {
			this.captionLabel.setText( AppManager.getInstance2().getStringTable()
							.getTranslation("LINES_BOX_LINE"));
		} else {
			this.captionLabel
					.setText(AppManager.getInstance2().getStringTable()
							.getTranslation("LINES_BOX_LINES"));
		}
	}

	private static int[] eventOrdinals = null;

	/**
	 * Lazily cached event type table built the same way. Only FINISHED (3) is acted on below.
	 */
	private static int[] buildEventOrdinals() {
		if (eventOrdinals != null) {
			return eventOrdinals;
		}
		int ordinals[] = new int[EventType.values().length];
		try {
			ordinals[EventType.CLICK.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[EventType.DISPOSE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[EventType.ENTER_FRAME.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[EventType.FINISHED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[EventType.GETTING_DATA.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[EventType.INITLIZED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[EventType.SCHEDULE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[EventType.UNPAUSE.ordinal()] = 7;
		} catch (NoSuchFieldError e1) {
		}
		eventOrdinals = ordinals;
		return eventOrdinals;
	}

	@Override
	public final void handleEvent(final Event event_) {
		switch (event_.getMacroType2()) {
		case 14: {
			EventWrapper eventCache1 = ((EventWrapper) event_);
			switch (buildEventOrdinals()[eventCache1.getEventType2().ordinal()]) {
			case 3: {
				// The box is hidden only when its own slide finishes while shown is false, which
				// is after a hide slide. A finished show slide leaves it visible.
				if (
						(eventCache1.currentTarget
								.getKey().equals("Lines Box Animation")))
						if (((!this.shown))) {
							this.setVisible(false);
						}
					break;
				
			}
			}
		}
		}
	}

	public final void setShown(final boolean shown_) {
		if (shown_ && !this.shown) {
			this.shown = true;
			this.slideAnimation.setDuration( 700L);
			// The count is read again from the bet panel on every show.
			this.countLabel.setText(String
					.valueOf(this.gameScreen.betPanel.getLines()));
			// On the left, the slide starts at the screen's left edge and ends one box width past
			// it. On the right, it starts flush with the right edge and ends just beyond it. In
			// both cases y centres the box on the win line controller: a controller at y 100 that
			// is 300 tall, with a 100-tall box, gives y 200.
			if (leftSide) {
				this.slideAnimation
						.setEnd(
								(0f - this.width - this.stage.offsetX),
								(this.gameScreen.headerPanel.winLineController.getStageY() + ((this.gameScreen.headerPanel.winLineController.height - this.height) / 2f)),
								(false));
				this.slideAnimation.setStart(0f - this.stage.offsetX,
						(this.gameScreen.headerPanel.winLineController.getStageY() + ((this.gameScreen.headerPanel.winLineController.height - this.height) / 2f)),
						(false));
			} else {
				this.slideAnimation
						.setEnd(
								(this.stage.rootScene.width + this.stage.offsetX),
								(this.gameScreen.headerPanel.winLineController.getStageY() + ((this.gameScreen.headerPanel.winLineController.height - this.height) / 2f)), (false));
				this.slideAnimation.setStart(this.stage.rootScene.width + this.stage.offsetX
						- this.width,
						(this.gameScreen.headerPanel.winLineController.getStageY() + ((this.gameScreen.headerPanel.winLineController.height - this.height) / 2f)),
						(false));
			}
			this.slideAnimation.buildEventTypeMap();
			this.setVisible(true);
			this.slideAnimation.startScaled(2f);
		} else {
			// Hiding ends at the current stage position and starts from the off-screen point.
			// Visibility is turned off later, by the FINISHED handler.
			if (!shown_ && this.shown) {
				this.shown = false;
				this.slideAnimation.setDuration( 500L);
				if (leftSide) {
					this.slideAnimation
							.setEnd(
									this.getStageX(),
									this.getStageY(),
									(false));
					this.slideAnimation.setStart(
									(0f - this.width - this.stage.offsetX),
									(this.gameScreen.headerPanel.winLineController.getStageY() + ((this.gameScreen.headerPanel.winLineController.height - this.height) / 2f)),
						(false));
				} else {
					this.slideAnimation
							.setEnd(
									this.getStageX(),
									this.getStageY(),
									(false));
					this.slideAnimation
							.setStart(
									(this.stage.rootScene.width + this.stage.offsetX),
									(this.gameScreen.headerPanel.winLineController
											.getStageY() + ((this.gameScreen.headerPanel.winLineController.height - this.height) / 2f)),
											(false));
				}
				this.slideAnimation.buildEventTypeMap();
				this.slideAnimation.startScaled(2f);
			}
		}
	}

	@Override
	public final boolean handleEvent(final TouchEventWrapper touchEvent) {
		// Touches outside the box return false and leave pressed2 unchanged.
		boolean isTouched = containsPoint(touchEvent.x, touchEvent.y);
		if (isTouched) {
			int eventType_ = touchEvent.pageIndex;
			switch (eventType_) {
			case 0: {
				this.pressed2 = true;
				break;
			}
			case 1: {
				if ((this.pressed2)) {
					// Uses the same guard as the grid's spin touch. computeNextBet(false) gives
					// the new line count, which is set on the panel before getTotalBet is read.
					if ((
							(game.readyToSpin))
							&& (
									(((!game.buildTypeMap()) || (game.betPanel
											.isFreeSpinEnabled()))))) {
						this.pressed2 = false;
						SlotGameTable gameScreen_ = this.gameScreen;
						int newBetLevel = gameScreen_.computeNextBet(false);
						gameScreen_.betPanel.setLines(newBetLevel);
						SlotGameTable.playEffect(
								GameActivity.soundLines, false);
						gameScreen_.setBetAmount(gameScreen_.betPanel.getTotalBet());
						gameScreen_.setLines(newBetLevel,true);
					}

				}
				// pressed2 is cleared on every release inside the box, whether or not the line
				// count changed.
				this.pressed2 = false;
				break;
			}
			}
		}
		return isTouched;
	}

}
