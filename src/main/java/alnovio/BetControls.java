/*
 * Shows the bet label over a bet icon flanked by decrement and increment buttons; in the collect
 * phase it hides those and shows a collect button instead. updateContent sizes the control from
 * the label and icon. layoutButtons must follow both updateContent and the parent's placement of
 * this control, since it reads the icon's stage position. Clicks clamp game.betAmount between 1
 * and game.betIndex and display bet times coin value. Collect asks the protocol to collect and
 * animates the won amount into the balance.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;
import com.telletia.videopoker.activities.GameActivity;

public final class BetControls extends ChildContainer implements EventHandler {

	private WinLabel winLabel;

	private BitmapComponent betIcon;

	private ButtonGroupWidget incrementButton;

	private ButtonGroupWidget decrementButton;

	private ButtonGroupWidget collectButton;

	/**
	 * Local reference of dpw.
	 */
	private VideoPokerGame game;

	public BetControls(GameBase dpw) {
		super(dpw);
		this.game = (VideoPokerGame) dpw;
		winLabel = new WinLabel(dpw);
		betIcon = new BitmapComponent(dpw);
		incrementButton = new ButtonGroupWidget(dpw);
		decrementButton = new ButtonGroupWidget(dpw);
		collectButton = new ButtonGroupWidget(dpw);
	}

	@Override
	public void getUnscaledHeight() {
		addChild(winLabel);
		addChild(betIcon);
		addChild(incrementButton);
		addChild(decrementButton);
		addChild(collectButton);
	}

	@Override
	public void updateContent(ScreenSize2 sceneContext) {
		winLabel.setText(AppGenManager.getInstance().getSettings().getTranslation("VDO_BET_TEXT"));
		layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
		layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
		betIcon.setBitmapResource(119, false);
		betIcon.applyAnchor(0, winLabel.height);
		// Width comes from the label alone and height stacks label and icon; e.g. a 120x30 label
		// and a 50 high icon give 120x80.
		setSize(winLabel.width, winLabel.height + betIcon.height);
	}

	public void layoutButtons(ScreenSize2 sceneContext) {
		// Stage targets are used because the two step buttons are placed from the icon's stage
		// coordinates, at its left and right edges.
		layoutState.setTargets(AnchorTarget.STAGE, AnchorTarget.STAGE);
		layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
		incrementButton.setButtonResources(148, 147, -1, false);
		incrementButton.addListener(EventType.CLICK, this);
		incrementButton.setName("IncrementBtn");
		// E.g. an icon at stage x 300 and 120 wide with a 30 wide button gives x 390, flush with
		// the icon's right edge.
		incrementButton.applyAnchor(betIcon.getStageX() + betIcon.width - incrementButton.width, betIcon.getStageY());

		decrementButton.setButtonResources(141, 140, -1, false);
		decrementButton.addListener(EventType.CLICK, this);
		decrementButton.setName("DecrementBtn");
		decrementButton.applyAnchor(betIcon.getStageX(), betIcon.getStageY());

		layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
		layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);

		
		VideoPokerProtocol.getInstance();
		collectButton.setButtonImages(game.gameActivity, 127, 126, -1, "com.telletia.videopoker");		
		
		// This is the same gap, 1.25% of the scene height below the label, that ActionButtons uses
		// for its draw button.
		float displacement=winLabel.height+0.0125f*stage.getSceneHeight();
		
		collectButton.applyAnchor(betIcon.posX, displacement);
		collectButton.addListener(EventType.CLICK, this);
		collectButton.setName("CollectBtn");
	}

	/**
	 * The helpers take a disable flag. BET and COLLECT show their buttons active, while
	 * DISABLED_BET and DISABLED_COLLECT show them dimmed and not clickable.
	 */
	public void setBetButtonState(BetButtonState state) {
		switch (state) {
		case BET:
			setBetEnabled(false);
			break;

		case DISABLED_BET:
			setBetEnabled(true);
			break;

		case DISABLED_COLLECT:
			setCollectEnabled(true);
			break;

		case COLLECT:
			setCollectEnabled(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Bet mode hides collect and shows the bet icon and both step buttons. The step buttons are
	 * enabled, or dimmed to half alpha, together.
	 */
	private void setBetEnabled(boolean disable) {
		collectButton.setVisible(false);
		incrementButton.setVisible(true);
		decrementButton.setVisible(true);
		betIcon.setVisible(true);

		decrementButton.enabled = !disable;
		incrementButton.enabled = !disable;

		if (disable) {
			decrementButton.setAlpha(0.5f);
			incrementButton.setAlpha(0.5f);
		} else {
			decrementButton.setAlpha(1);
			incrementButton.setAlpha(1);
		}
	}

	private void setCollectEnabled(boolean disable) {
		collectButton.setVisible(true);
		incrementButton.setVisible(false);
		decrementButton.setVisible(false);
		betIcon.setVisible(false);

		collectButton.enabled = !disable;

		if (disable) {
			collectButton.setAlpha(0.5f);
		} else {
			collectButton.setAlpha(1);
		}
	}

	public void showBetAmount(int bet) {
		winLabel.setValue(bet, false);
	}

	@Override
	public void handleEvent(Event event) {
		switch (event.getMacroType2()) {
		case 14: {
			EventWrapper eventMessage = (EventWrapper) event;
			String name = eventMessage.currentTarget.getKey();
			// Works on the game's current bet, not the displayed value, and writes the result back
			// through setBetAmount.
			int bet = game.betAmount;
			switch (eventMessage.getEventType2()) {
			case CLICK: {
				if (name.equals("DecrementBtn")) {
					bet -= 1;
					// The bet never drops below 1; e.g. bet 1 becomes 0, is reset to 1, and no
					// sound plays.
					if (bet <= 0)
						bet = 1;
					else
						game.logAction(GameActivity.soundAddCredits, false);

					game.setBetAmount(bet);
					// The label shows bet times coin value; e.g. bet 3 at coin value 10 shows 30.
					winLabel.setValue(bet * game.coinValue, false);
					eventMessage.propagating = false;
				} else if (name.equals("IncrementBtn"))
				{
					bet += 1;
					// Above the maximum the bet is clamped: with betIndex 5, bet 5 becomes 6 and
					// is reset to 5 without sound. With betIndex 0 or less the increment is undone
					// instead, e.g. 3 becomes 4, then 3 again.
					if (bet > game.betIndex) {
							if(game.betIndex>0)
								bet = game.betIndex;
							else //exclude possibility to increase more
								bet -=1;
					} else
						game.logAction(GameActivity.soundAddCredits, false);

					game.setBetAmount(bet);
					winLabel.setValue(bet * game.coinValue, false);
					eventMessage.propagating = false;
				} else if (name.equals("CollectBtn")) {
					// Collect is dimmed and disabled before the collect request is sent.
					setBetButtonState(BetButtonState.DISABLED_COLLECT);
					VideoPokerProtocol.getInstance().collect();
					game.statusLabel.setVisible(false);

					game.logAction(GameActivity.soundActionButton, false);

					ActionButtons.setButtonPressed(game.betControl.actions.doubleButton, true);

					// The balance plus the last round win is animated in (won is true), and the
					// win label shows lastRoundWin.
					game.betControl.setBetAndBalance(game.balance + game.lastRoundWin, game.lastRoundWin, true);
					eventMessage.propagating = false;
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

}
