/*
 * Holds the win label and three action buttons drawn on one spot, so only the button for the
 * current game phase is visible. onActionSelected picks that button and resets every button to
 * enabled. updateContent must run before any click can arrive, since it registers this object as
 * the click listener and sets the names that handleEvent compares. A click dims the pressed button
 * and hands the game an action code (1 deal, 2 draw, 4 double), the same codes
 * GameControlsPanel.applyBetOption maps back to phases.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

/** Shows the win amount together with the deal, double and draw buttons
 * and passes button clicks on to the game. */
public final class ActionButtons extends ChildContainer implements EventHandler {

	WinLabel winText;
	private ButtonGroupWidget drawButton;
	ButtonGroupWidget doubleButton;
	private ButtonGroupWidget dealButton;
	
	/**
	 * Local reference of dpw.
	 */
	private VideoPokerGame game;

	ActionButtons(GameBase dpw) {
		super(dpw);
		// The cast throws ClassCastException unless the game base is a VideoPokerGame.
		this.game = (VideoPokerGame) dpw;
		winText = new WinLabel(dpw);
		drawButton = new ButtonGroupWidget(dpw);
		doubleButton = new ButtonGroupWidget(dpw);
		dealButton = new ButtonGroupWidget(dpw);
	}

	@Override
	public void getUnscaledHeight() {
		addChild(winText);
		addChild(drawButton);
		addChild(doubleButton);
		addChild(dealButton);
	}
	
	
	
	
	@Override
	public void updateContent(ScreenSize2 sceneContext) {
		layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
		layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
		winText.setText(AppGenManager.getInstance().getSettings().getTranslation("VDO_WIN_TEXT"));
		VideoPokerProtocol.getInstance();
		drawButton.setButtonImages(game.gameActivity, 133, 132, -1, "com.telletia.videopoker");
		// The draw button sits below the win label with a gap of 1.25% of the scene height; e.g. a
		// label 40 high in an 800 high scene gives 40 + 10 = 50.
		float displacement=winText.height+0.0125f*stage.getSceneHeight();
		drawButton.applyAnchor(0, displacement);
		drawButton.addListener(EventType.CLICK, this);
		drawButton.setName("DrawButton");
		
		VideoPokerProtocol.getInstance();
		doubleButton.setButtonImages(game.gameActivity, 131, 130, -1, "com.telletia.videopoker");
		// Double and deal reuse the draw button's position, so all three overlap and the
		// visibility chosen in setButtonStates decides which one shows.
		doubleButton.applyAnchor(drawButton.posX, drawButton.posY);
		doubleButton.addListener(EventType.CLICK, this);
		doubleButton.setName("DoubleButton");
		
		VideoPokerProtocol.getInstance();
		dealButton.setButtonImages(game.gameActivity, 129, 128, -1, "com.telletia.videopoker");
		dealButton.applyAnchor(drawButton.posX, drawButton.posY);
		dealButton.addListener(EventType.CLICK, this);
		dealButton.setName("DealButton");
	}

	void onActionSelected(ActionType2 actionType) {
		switch (actionType) {
		case DEAL:
			setButtonStates(true, false, false);
			break;

		case DRAW:
			setButtonStates(false, false, true);
			break;

		case DOUBLE:
			setButtonStates(false, true, false);
			break;

		default:
			break;
		}
	}

	/**
	 * Arguments come in deal, double, draw order. Re-enabling all three clears the dimmed state
	 * left by an earlier click.
	 */
	private void setButtonStates(boolean dealEnabled,boolean doubleEnabled, boolean drawEnabled ) {
		dealButton.setVisible(dealEnabled);
		doubleButton.setVisible(doubleEnabled);
		drawButton.setVisible(drawEnabled);
		
		setButtonPressed(dealButton, false);
		setButtonPressed(doubleButton, false);
		setButtonPressed(drawButton, false);
	}
	@Override
	public void handleEvent(Event event) {
		switch (event.getMacroType2()) {
		case 14: {
			EventWrapper eventMessage = (EventWrapper) event;
			String name = eventMessage.currentTarget.getKey();
			// The stage is cast, so this handler requires the stage to be the VideoPokerGame.
			VideoPokerGame dpw = (VideoPokerGame) stage;

			switch (eventMessage.getEventType2()) {
			case CLICK: {
				if (name.equals("DrawButton")) {
					setButtonPressed(drawButton, true);
					dpw.handleDealAction(2);
					eventMessage.propagating = false;
				} else if (name.equals("DoubleButton")) {
					setButtonPressed(doubleButton, true);
					dpw.handleDealAction(4);
					eventMessage.propagating = false;
				} else if (name.equals("DealButton")) {
					setButtonPressed(dealButton, true);
					dpw.handleDealAction(1);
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

	/**
	 * The flag means pressed: true disables the button and drops its alpha to 0.5, false
	 * re-enables it at full alpha. BetControls also calls this to dim the double button after a
	 * collect.
	 */
	static void setButtonPressed(ButtonGroupWidget button, boolean disabled) {
		if (disabled) {
			button.enabled = false;
			button.setAlpha(0.5f);
		} else {
			button.enabled = true;
			button.setAlpha(1);
		}
	}
}
