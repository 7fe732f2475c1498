/*
 * Draws the slot table's top bar, made of a background, two corner images and a row of six widgets
 * (coins display, buy, xp bar, payouts, settings, back), and animates the coin and xp readouts.
 * The constructor builds every piece, getUnscaledHeight attaches them and fills the button list,
 * and updateContent then lays them out, so updateContent needs getUnscaledHeight to have run
 * first. Clicks and the ticks of two periodic timers all arrive in handleEvent. setCredits and
 * setXpProgress set targets that those ticks step toward, sharing the credit and xp fields with
 * handleEvent.
 */
package alnovio;

import android.content.Intent;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PlayerInfoListActivity;

import java.util.ArrayList;

public final class UpperBar extends GameScreenBase implements EventHandler, Cancelable {

	/** The text size. */
	private float textSize;

	/**
	 * The background.
	 */
	private BitmapComponent background;

	/**
	 * The coins text.
	 */
	CoinsLayout coinsText;

	/**
	 * The bar.
	 */
	XpBarLayout xpBar;

	/**
	 * The buy button.
	 */
	ButtonGroupWidget buyButton;

	/**
	 * The payouts button.
	 */
	ButtonGroupWidget payoutsButton;

	/**
	 * The settings button.
	 */
	ButtonGroupWidget settingsButton;

	/**
	 * The back button.
	 */
	ButtonGroupWidget backButton;

	/** The left extra image. */
	private BitmapComponent leftExtraImage;

	/** The right extra image. */
	private BitmapComponent rightExtraImage;

	/** The credits timer. */
	private PeriodicTask creditsTimer;

	/** The xp timer. */
	private PeriodicTask xpTimer;

	/** The credits target. */
	private long creditsTarget;

	/** The credits current. */
	private long creditsCurrent;

	/** The buttons. */
	private ArrayList buttons;

	/** The buttons width. */
	private int buttonsWidth;

	/** The credits step. */
	private int creditsStep;

	/** The credits step amount. */
	private int creditsStepAmount;

	/** The xp step. */
	private float xpStep = 0.01f;

	/**
	 * Instantiates a new upper bar.
	 * 
	 * @param game2
	 *            the game2
	 */
	public UpperBar(SlotGameTable game2) {
		super(game2);

		setName("Upper bar");

		// background
		background = new BitmapComponent(stage);
		background.setBitmap(game.getBitmap(8), true, "upperBarBackground");

		// coins text
		coinsText = new CoinsLayout(game);

		// xp bar
		xpBar = new XpBarLayout(game);

		// buy button
		buyButton = new ButtonGroupWidget(stage);
		// The names given to buttons and timers here are the keys that handleEvent and
		// updateContent compare against, so renaming one needs the matching string changed there
		// too.
		buyButton.setName("buyButton");
		buyButton.addListener(EventType.CLICK, this);
		BitmapComponent defaultBtn = new BitmapComponent(stage);
		BitmapComponent pressedBtn = new BitmapComponent(stage);
		defaultBtn.setBitmap(game.getBitmap(35), true, "defaultBuyBtn");
		pressedBtn.setBitmap(game.getBitmap(36), true, "selectedBuyBtn");
		buyButton.setStates(defaultBtn, pressedBtn, null);

		// payouts button
		payoutsButton = new ButtonGroupWidget(stage);
		payoutsButton.addListener(EventType.CLICK, this);
		payoutsButton.setName("payoutsButton");
		defaultBtn = new BitmapComponent(stage);
		pressedBtn = new BitmapComponent(stage);
		defaultBtn.setBitmap(game.getBitmap(27), true, "defaultPayoutBtn");
		pressedBtn.setBitmap(game.getBitmap(28), true, "selectedPayoutBtn");
		payoutsButton.setStates(defaultBtn, pressedBtn, null);

		// settings button
		settingsButton = new ButtonGroupWidget(stage);
		settingsButton.addListener(EventType.CLICK, this);
		settingsButton.setName("settingsButton");
		defaultBtn = new BitmapComponent(stage);
		pressedBtn = new BitmapComponent(stage);
		defaultBtn.setBitmap(game.getBitmap(29), true, "defaultSettingsBtn");
		pressedBtn.setBitmap(game.getBitmap(30), true, "selectedSettingsBtn");
		settingsButton.setStates(defaultBtn, pressedBtn, null);

		// backButton
		backButton = new ButtonGroupWidget(stage);
		backButton.addListener(EventType.CLICK, this);
		backButton.setName("backButton");
		defaultBtn = new BitmapComponent(stage);
		pressedBtn = new BitmapComponent(stage);
		defaultBtn.setBitmap(game.getBitmap(33), true, "defaultBackBtn");
		pressedBtn.setBitmap(game.getBitmap(34), true, "selectedBackBtn");
		backButton.setStates(defaultBtn, pressedBtn, null);

		// left extra image
		leftExtraImage = new BitmapComponent(stage);
		leftExtraImage.setBitmap(game.getBitmap(41), true, "barExtraImageLeft");

		// right extra image
		rightExtraImage = new BitmapComponent(stage);
		rightExtraImage.setBitmap(game.getBitmap(42), true, "barExtraImageRight");

		// timers
		creditsTimer = new PeriodicTask(true);
		creditsTimer.setName("creditsTimer");
		// Each credits tick advances the shown amount by one step, and FINISHED snaps it to the
		// exact target.
		creditsTimer.addListener(EventType.SCHEDULE, this);
		creditsTimer.addListener(EventType.FINISHED, this);

		xpTimer = new PeriodicTask(true);
		xpTimer.setName("xpTimer");
		// Each xp tick adds xpStep to the bar, and FINISHED applies the stored xpValue and clears
		// it.
		xpTimer.addListener(EventType.SCHEDULE, this);
		xpTimer.addListener(EventType.FINISHED, this);
	}

	/**
	 * Adds the background, the extra images and the buttons.
	 */
	@Override
	public final void getUnscaledHeight() {
		// add widgets
		addChild(background);
		addChild(leftExtraImage);
		addChild(rightExtraImage);

		// The list is built here rather than in the constructor, so buttons stays null until this
		// method has run and updateContent would fail before that.
		buttons = new ButtonList(this);

		for (Component c : (ArrayList<Component>) buttons) {
			addChild(c);
		}
	}

	/**
	 * Lays out the bar and its buttons.
	 * 
	 * @param screenSize
	 *            the screen size
	 */
	@Override
	public final void updateContent(ScreenSize2 screenSize) {

		int i = 0;
		int tempY;

		buttonsWidth = 0;
		for (Component c : (ArrayList<Component>) buttons) {

			Component comp = c;
			// The summed width of all six widgets, which is subtracted below to find the space
			// left for gaps.
			buttonsWidth = (int) (buttonsWidth + comp.width);
		}

		// The width comes from the screen helper's scaleX and the height from the background
		// bitmap, and the text size and paddings below follow from this height.
		setSize(AppManager.getInstance2().getScreenHelper().scaleX, background.getBitmap().getHeight());

		// Labels take 39% of the bar height, so a 100-pixel bar gives 39-pixel text.
		textSize = 0.39f * height;

		CoinsLayout coinsLayouttext = this.coinsText;
		Component rootSceneTemp = game.rootScene;
		XpBarLayout xpLayoutTemp = this.xpBar;

		coinsLayouttext.coinsLabel.getPaint().setTextSize(textSize);

		xpLayoutTemp.textPaint = xpLayoutTemp.leftLabel.getPaint();
		xpLayoutTemp.textPaint.setTextSize(textSize);

		xpLayoutTemp.textPaint = xpLayoutTemp.rightLabel.getPaint();
		xpLayoutTemp.textPaint.setTextSize(textSize);

		setAlignment(3);

		// This offset centres the coins layout vertically: a 100-high bar with a 60-high coins
		// layout gives 20.
		int tempYPadding = Math.round((height - this.coinsText.height) / 2.0f);
		// Half of the coins layout's height difference, which is added to the vertical offset of
		// the four buttons in the second pass.
		int tempHPadding = Math.round(coinsLayouttext.getHeightDifference() / 2.0f);

		// gap between the buttons
		int avgLayoutWidth = ((int) (rootSceneTemp.width + ((stage.offsetX < 0 ? stage.offsetX * 2 : 0)))) - buttonsWidth;

		// The spare width is split into one gap more than there are widgets, seven for six. A root
		// width of 1280 with offsetX -40 leaves 1200, and minus 850 of widgets that is 350, so
		// each gap is 50. A negative offsetX is taken off both sides.
		avgLayoutWidth /= (buttons.size() + 1);

		// set the anchoring for the extra left and right images
		layoutState.setTargets(AnchorTarget.SCREEN, AnchorTarget.SCREEN);
		// The two extra images are anchored to the screen rather than to the bar, one to its top
		// left and one to its top right.
		layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
		leftExtraImage.applyAnchor(0, 0);

		layoutState.setTargets(AnchorTarget.SCREEN, AnchorTarget.SCREEN);
		layoutState.setAlignments(HorizontalAlign.RIGHT, VerticalAlign.TOP);
		rightExtraImage.applyAnchor(0, 0);

		// buy button cut
		final int BUY_BUTTON_CUT = (int) (AppManager.getInstance2().getScreenHelper().scaleX * 0.045f);

		// default anchor
		layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
		layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);

		// Widgets are placed left to right, each after the right edge of the one before it, so the
		// list order fixes both where each widget lands and which gap rule it gets.
		for (i = 0; i < buttons.size(); i++) {

			Component CA = (Component) buttons.get(i);

			if (i == 0) {
				// The first widget sits one gap in, shifted right by a negative offsetX, so a gap
				// of 50 with offsetX -40 gives x = 90.
				CA.applyAnchor(avgLayoutWidth - (stage.offsetX < 0 ? stage.offsetX : 0), 0);
			} else {
				Component comp = (Component) buttons.get(i - 1);

				// The buy button overlaps the widget before it by BUY_BUTTON_CUT, which is 4.5% of
				// scaleX (57 pixels at 1280). Payouts gets the gap plus half that cut, and any
				// other widget gets the plain gap.
				if (CA.getKey().equals("buyButton")) {
					// Reduce gap for buy button
					CA.applyAnchor(comp.posX + comp.width - BUY_BUTTON_CUT, 0);
				} else if (CA.getKey().equals("coinsLayoutId") || CA.getKey().equals("payoutsButton")) {
					// Increase gap for coins and payout button

					CA.applyAnchor(comp.posX + comp.width + avgLayoutWidth + BUY_BUTTON_CUT / 2, 0);

				} else {

					CA.applyAnchor(comp.posX + comp.width + avgLayoutWidth, 0);
				}
			}
		}

		// The second pass sets only the vertical position and keeps each widget's x from the first
		// pass.
		for (i = 0; i < buttons.size(); i++) {

			Component CA = (Component) buttons.get(i);

			if (CA.getKey().equals("coinsLayoutId") || CA.getKey().equals("coinsLayoutId")) {

				tempY = tempYPadding;
			} else if (CA.getKey().equals("buyButton") || CA.getKey().equals("payoutsButton") || CA.getKey().equals("settingsButton")
					|| CA.getKey().equals("backButton"))

			{
				// The four buttons drop further by half of the coins layout's height difference.
				tempY = (tempYPadding + tempHPadding);

			} else {
				// The xp bar matches none of these keys and stays at the top.
				tempY = 0;
			}

			// Every widget is raised by two pixels.
			tempY = tempY - 2;
			CA.applyAnchor(CA.posX, tempY);
		}

		// The dialog is rebuilt on each layout, placed at the settings button's right edge and
		// just below the bar, and moved down by a positive offsetY.
		game.resultDialog = new OptionsDialog(game.activity2, (int) (settingsButton.getStageX() + settingsButton.width + stage.offsetX),
				(int) (getStageY() + height + (stage.offsetY < 0 ? 0.f : stage.offsetY)));
	}

	/**
	 * Handles the button clicks and the timer events.
	 * 
	 * @param event
	 *            the event
	 */
	@Override
	public final void handleEvent(Event event) {

		// Only macro type 14 is handled; the event is then an EventWrapper, and its currentTarget
		// key tells which button or timer fired.
		switch (event.getMacroType2()) {

		case 14:

			EventWrapper ew = (EventWrapper) event;

			switch (ew.getEventType2()) {

			case CLICK:

				// Buy and payouts react only when buildTypeMap returns false or free spins are
				// enabled, while back and settings below are handled either way.
				if (!game.buildTypeMap() || game.betPanel.isFreeSpinEnabled()) {

					if ((game.readyToSpin || game.winPanel.isVisible()) && ew.currentTarget.getKey().equals("payoutsButton")) {
						// In mode 1, payouts opens the player info list and passes the table id
						// and slot type through the string table. Otherwise it collects the win,
						// using collectIfReady while the win panel is showing.
						if (game.getTableData2().mode == 1) {

							AppManager.getInstance2().getStringTable().putString("TableId", game.getTableData2().tableId);
							AppManager.getInstance2().getStringTable().putString("SlotType", String.valueOf(game.getTableData2().slotType));

							Intent intent = new Intent(game.activity2, PlayerInfoListActivity.class);
							intent.putExtra("Category", 3);
							intent.putExtra("Filter", 0);
							ResponseHolder responseHolder = new ResponseHolder(game.activity2, game.activity2);
							AppManager.getInstance2().launchScreen(intent, responseHolder);

						} else {

							if (game.winPanel.isVisible()) {
								game.collectIfReady();
							} else {
								game.collectWin();
							}
						}
					} else {
						// Buy opens the payment methods only while the game is ready to spin.
						if (game.readyToSpin && ew.currentTarget.getKey().equals("buyButton")) {
							game.activity2.openPaymentMethods();
						}
					}
				}

				if (ew.currentTarget.getKey().equals("backButton")) {

					// The credits animation is stopped first so it does not go on updating the
					// label after leaving.
					if (creditsTimer != null) {
						if (creditsTimer.isRunning()) {
							creditsTimer.stop();
						}
					}
					game.activity2.onBackPressed();

				} else if (ew.currentTarget.getKey().equals("settingsButton")) {
					game.showResultDialog();
				}

				break;
			case SCHEDULE:

				if (ew.currentTarget.getKey().equals("creditsTimer")) {

					// Each tick adds one step and clamps at the target, so the label never
					// overshoots.
					if (creditsTarget > creditsCurrent) {
						creditsCurrent = creditsCurrent + creditsStepAmount;
						if (creditsCurrent >= creditsTarget) {
							creditsCurrent = creditsTarget;
						}

						setCoinText(AppUtils.formatNumber(creditsCurrent));
					}

				} else if (ew.currentTarget.getKey().equals("xpTimer")) {

					xpBar.setProgress(xpBar.getProgress() + xpStep);
				}

				break;

			case FINISHED:

				if (ew.currentTarget.getKey().equals("creditsTimer")) {
					// This snaps to the exact target and covers the remainder that integer step
					// division leaves. For example, 95 credits in 30 steps of 3 reach only 90.
					creditsCurrent = creditsTarget;
					setCoinText(AppUtils.formatNumber(creditsCurrent));
				} else if (ew.currentTarget.getKey().equals("xpTimer")) {
					// Applies the value that setXpProgress stored, then resets it to 0.
					xpBar.setProgress(xpBar.xpValue);
					xpBar.xpValue = 0;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the xp progress.
	 * 
	 * @param value
	 *            the new xp progress
	 * @param instant
	 *            the instant
	 * @param textComment
	 *            the text comment
	 * @param secondaryTextComment
	 *            the secondary text comment
	 */
	public final void setXpProgress(float value, boolean instant, String textComment, String secondaryTextComment) {

		if (!instant) {

			xpBar.xpValue = value;

			float progDifference = value - xpBar.getProgress();

			if (progDifference > xpStep) {
				// One tick runs per 0.01 of difference. Going from 0.2 to 0.5 schedules 30 ticks
				// at interval 50, each adding xpStep, and FINISHED then sets exactly 0.5. A
				// difference of 0.01 or less, or a drop, is applied at once.
				xpTimer.setSchedule(50, (int) (progDifference * 100));
				xpTimer.start();
			} else {
				xpBar.setProgress(value);
			}
		} else {
			xpBar.setProgress(value);

		}

		// The right label shows both texts as "first / second".
		xpBar.rightLabel.setText(textComment + " / " + secondaryTextComment);
	}

	/**
	 * Sets the coins.
	 * 
	 * @param num
	 *            the new coins
	 */
	public final void setCoins(int num) {
		// This writes to the xp bar's left label, not to the coins display.
		xpBar.leftLabel.setText(String.valueOf(num));
	}

	/**
	 * Sets the credits.
	 * 
	 * @param num
	 *            the num
	 * @param instant
	 *            the instant
	 */
	public final void setCredits(long num, boolean instant) {

		// Only a non-instant change to a new value animates. An instant call or an unchanged value
		// sets current, target and label to num at once.
		if (!instant && num != creditsCurrent) {
			creditsTarget = num;

			long diff = creditsTarget - creditsCurrent;

			int step = 1;

			// With a step of 1 this is the raw difference, which is then kept between 1 and 30
			// ticks.
			creditsStep = (int) (diff / step);

			if (creditsStep == 0) {
				creditsStep = 1;
			}

			if (creditsStep > 30) {
				creditsStep = 30;
			}

			// This is the increment per tick: going from 100 to 1000 gives 30 ticks of 30, and a
			// difference of 10 gives 10 ticks of 1.
			creditsStepAmount = (int) (((creditsTarget - creditsCurrent)) / creditsStep);

			// A timer that is already running keeps its schedule, and only the new target and step
			// amount take effect on its later ticks.
			if (!creditsTimer.isRunning()) {
				creditsTimer.setSchedule(50, creditsStep);
				creditsTimer.start();
			}
		} else {
			creditsStep = 0;
			creditsTarget = num;
			creditsCurrent = num;
			setCoinText(AppUtils.formatNumber(creditsCurrent));
		}
	}

	/**
	 * Sets the coin text.
	 * 
	 * @param num
	 *            the new coin text
	 */
	private void setCoinText(String num) {
		coinsText.coinsLabel.setText("$" + num);
	}

	/**
	 * Sets the buttons states.
	 * 
	 * @param state
	 *            the new buttons state
	 */
	public final void setButtonsEnabled(boolean state) {
		// Only buy and payouts are toggled, so settings and back stay usable.
		buyButton.enabled = state;
		payoutsButton.enabled = state;
	}

}
