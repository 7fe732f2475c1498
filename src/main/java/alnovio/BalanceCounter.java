package alnovio;

import com.telletia.videopoker.activities.GameActivity;

/** Displays the balance as an animated number that counts up gradually 
 * via a timer that calculates step sizes and triggers the steps. */
public final class BalanceCounter extends ChildContainer implements EventHandler {

	TextDrawable balanceShadow;
	TextDrawable balanceText;
	private BitmapComponent balanceFrame;

	private long targetBalance;

	private long shownBalance;

	private int elapsedSteps;

	private int stepAmount;

	private PeriodicTask balanceTimer;

	/**
	 * Local reference of dpw.
	 */
	private VideoPokerGame game;

	public BalanceCounter(GameBase dpw) {
		super(dpw);
		this.game = (VideoPokerGame) dpw;
		balanceShadow = new TextDrawable(dpw);
		balanceText = new TextDrawable(dpw);
		balanceFrame = new BitmapComponent(dpw);
		balanceTimer = new PeriodicTask(true);
		balanceTimer.setName("balanceTimer");
		// handleEvent matches the name set above for both event types.
		balanceTimer.addListener(EventType.SCHEDULE, this);
		balanceTimer.addListener(EventType.FINISHED, this);
	}

	@Override
	public void getUnscaledHeight() {
		addChild(balanceFrame);
		addChild(balanceText);
		addChild(balanceShadow);
	}

	@Override
	public void updateContent(ScreenSize2 sceneContext) {

		balanceFrame.setBitmapResource(118, false);
		this.setSize(balanceFrame.width, balanceFrame.height);

	}

	/**
	 * Only balanceShadow gets the number. balanceText holds the label set by GameControlsPanel.
	 */
	private void showBalance(long balance) {
		String str = AppUtils.formatNumber(balance);
		balanceShadow.setText(str);
	}

	/**
	 * Responds to scheduling and finish events from the balance timer to
	 * step the displayed balance up toward the target balance.
	 */
	@Override
	public void handleEvent(Event event) {
		switch (event.getMacroType2()) {
		case 14: {
			EventWrapper eventMessage = (EventWrapper) event;
			String name = eventMessage.currentTarget.getKey();

			switch (eventMessage.getEventType2()) {
			case SCHEDULE: {
				// Steps only while the shown value is below the target, so a lower target is never
				// animated here. The clamp keeps the last step from overshooting.
				if (name.equals("balanceTimer") && targetBalance > shownBalance) {
					shownBalance += stepAmount;
					if (shownBalance >= targetBalance)
						shownBalance = targetBalance;
					showBalance(shownBalance);

				}
			}
				break;

			case FINISHED: {
				if (name.equals("balanceTimer")) {
					// Snaps to the target to cover what integer division lost. A rise of 100 gives
					// 30 steps of 3, which reach 90, and this shows 100.
					shownBalance = targetBalance;
					showBalance(targetBalance);
				}

			}
				break;

			default:
				break;
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Sets a new target balance value to be shown, either immediately or via an
	 * animated increment. If the timer is currently active and the value
	 * differs from the target, the timer is stopped and the value is shown.
	 */
	public boolean updateBalance(long balance, boolean animate) {

		// True only when a new count-up animation was started.
		boolean endAnimation = false;
		if (balanceTimer.isRunning()) {
			if (this.targetBalance != balance) {
				this.targetBalance = balance;
				shownBalance = balance;
				balanceTimer.stop();
				showBalance(balance);
			}
		} else {
			if (!animate || balance == shownBalance) {
				elapsedSteps = 0;
				this.targetBalance = balance;
				shownBalance = balance;
				showBalance(shownBalance);
			} else {
				this.targetBalance = balance;
				// One step per unit of difference, kept between 1 and 30. A rise of 7 gives 7
				// steps of 1, and a rise of 100 gives 30 steps of 3.
				elapsedSteps = (int) ((this.targetBalance - shownBalance) / 1);
				if (elapsedSteps == 0)
					elapsedSteps = 1;
				if (elapsedSteps > 30) {
					elapsedSteps = 30;
				}

				stepAmount = (int) ((this.targetBalance - shownBalance) / elapsedSteps);
				// at most 30 steps, 50 ms apart
				if (!balanceTimer.isRunning()) {
					balanceTimer.setSchedule(50, elapsedSteps);
					balanceTimer.start();
					game.logAction(GameActivity.soundSmallWin, false);
				}

				endAnimation = true;
			}
		}

		return endAnimation;
	}

}
