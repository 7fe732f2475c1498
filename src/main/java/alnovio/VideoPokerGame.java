/*
 * Runs one video poker table screen. setup sizes the card area for the screen-size class, builds
 * the panels with the controls hidden, and queues a download of the table's payouts image; the
 * controls become visible only when that download completes. Server messages pass through
 * handleMessage, which either defers them through enqueue or applies them at once to the balance,
 * bet, hand, status label and popups. handleDealAction sends deal, draw or double-up requests.
 * lastGameAction, set from LAST_ACTION messages, decides how end-of-round and end-of-game results
 * update the balance and status, and flip-finished events show the payout for the hand last
 * received.
 */
package alnovio;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.telletia.infra.activities.game.GameGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.ServerErrorGenData;
import com.telletia.infra.protocol.dataobjects.TableGenData;
import com.telletia.infra.ui.components.PopUpGenData;
import com.telletia.videopoker.activities.GameActivity;
import com.telletia.videopoker.protocol.dataobjects.BetOptionsData;
import com.telletia.videopoker.protocol.dataobjects.DealerCardData;
import com.telletia.videopoker.protocol.dataobjects.DoubleCardsData;
import com.telletia.videopoker.protocol.dataobjects.EndGameData;
import com.telletia.videopoker.protocol.dataobjects.EndRoundData;
import com.telletia.videopoker.protocol.dataobjects.GamePopupData;
import com.telletia.videopoker.protocol.dataobjects.HandData;
import com.telletia.videopoker.protocol.dataobjects.LastGameActionData;
import com.telletia.videopoker.protocol.dataobjects.SelectedCardData;
import com.telletia.videopoker.protocol.dataobjects.TableData;
import com.telletia.videopoker.protocol.dataobjects.UpdatePlayerBetData;

public final class VideoPokerGame extends GameBase implements EventHandler {

	// === static methods ===
	
	static void logAction(SoundRequest sound, boolean abort) {
		// Looping is cleared before the start, so the sound plays once even if it was left looping
		// elsewhere.
		SoundManager manager = SoundManager.instance;
		manager.setLoop(sound, false);
		manager.startSound(sound);
	}

	// === fields ===
	
	private RequestQueue payoutsLoader;
	GameOptionsMenu animator;
	public GameButtonsPanel cardsView;
	public CardHandLayer cardPanel;
	ResultPanel statusLabel;
	GameControlsPanel betControl;
	private HandData currentHand;
	/**
	 * Gap kept below the bet controls in onStageChanged; derived from scene height in setup.
	 */
	private float bottomMargin;
	float cardsHeight;
	float cardsWidth;
	/**
	 * Cleared when a deal action is sent; set back to true by END_ROUND, END_GAME, or a deal that
	 * is refused locally.
	 */
	public boolean inputEnabled = true;
	public BaseAnimation flipAnimation;
    // attributes
	long balance;
	/**
	 * Credit value of one coin, taken from the table; a bet costs betAmount * coinValue.
	 */
	int coinValue;
	/**
	 * betAmount is the coin count, kept in step with cardsView through setBetAmount; betIndex is
	 * taken from the maxCreditsAmount of BET_OPTIONS.
	 */
	int betAmount, betIndex;
	GameActivity gameActivity;
    
    // ==== create/destroy ===
	
	public VideoPokerGame(GameGenActivity activity, TableGenData tableData) {
		super(activity, tableData);
		// The cast throws ClassCastException unless the activity is a GameActivity, which the
		// popups, toasts and sounds below depend on.
		gameActivity = (GameActivity) activity;
	}

	@Override
	protected final void setup() {
		// Worked example: on a LARGE screen with a scene width of 1280, cardsWidth is 1280 * 0.025
		// = 32 minus offsetX. The same value is used later as the left anchor of the bet and card
		// panels.
		float cardsWidthProportion = 0f;
		switch (AppGenManager.getInstance().getScreenHelper().screenSize) {
			case SMALL: cardsWidthProportion = 0.02f; break;
			case MEDIUM: cardsWidthProportion = 0.02f; break;
			case LARGE: cardsWidthProportion = 0.025f; break;
			default: cardsWidthProportion = 0.0445f; break;
		}
		cardsWidth = getSceneWidth() * cardsWidthProportion - offsetX;
		cardsHeight = getSceneHeight() * 0.033f - offsetY;
		bottomMargin = getSceneHeight() * 0.02f - offsetY;
		cardsView = new GameButtonsPanel(this);
		cardPanel = new CardHandLayer(this);
		cardPanel.addListener(FlipState.FINISHED, this);
		flipAnimation = CardView.flipAnimation;
		betControl = new GameControlsPanel(this);
		statusLabel = new ResultPanel(this);
		statusLabel.setVisible(false);
		// Hidden until the payouts image arrives; the COMPLETE branch of handleEvent shows the
		// panels again.
		setControlsEnabled(false);
        payoutsLoader = new RequestQueue();
        String downloadUrl = AppGenManager.getInstance().getSettings().getGameSettings().videoPokerDownloadBaseUrl;
        int downloadRetries = AppGenManager.getInstance().getSettings().getGameSettings().videoPokerDownloadVersion;
        TableData table = (TableData) getTableData();

        // The full URL is the base URL plus the table's payoutUrl. The identity is the table id,
        // because the COMPLETE handler fetches the bundle by gameActivity.tableId, which
        // onTableChanged sets to this id.
        HttpBundle payoutsDownload = new HttpBundle(downloadUrl + table.payoutUrl, null, SaveMode.SAVE_TO_DB, BitmapParser.class);
        payoutsDownload.setIdentity(table.tableId);

        // Both listeners are attached before enqueue so that a completion or failure reported
        // during the queue run still reaches handleEvent.
        payoutsLoader.addListener(DownloadState.COMPLETE, this);
        payoutsLoader.addListener(DownloadState.FAILURE, this);

        (new Object[7])[0] = "downloadPayoutTable(): going to start download of payouts table for selected table id.";
        (new Object[7])[1] = "tableId=";
        (new Object[7])[2] = table.tableId;
        (new Object[7])[3] = "downloadUrl=";
        (new Object[7])[4] = downloadUrl;
        (new Object[7])[5] = "payoutsUrl=";
        (new Object[7])[6] = table.payoutUrl;
        payoutsLoader.enqueue(null, downloadRetries, new HttpBundle[] { payoutsDownload });
	}
	
	@Override
	protected final void unload() {
		setQueueReady(false);
		cardPanel.resetCards(false);
	}

    // === layout/rended ===

	@Override
	protected final Component createRoot() {
		BitmapComponent c = new BitmapComponent(this);
		// The activity's shared background bitmap becomes the root, sized to the screen.
		c.setBitmap(gameActivity.backgroundBitmap, true, "GameBackGround");
		c.fitToSize(getScreenHeight(), getScreenWidth(), true);
		return c;
	}
	
    // === event handlers ===

	private void setControlsEnabled(boolean enabled) {
		cardsView.setVisible(enabled);
		cardPanel.setVisible(enabled);
		betControl.setVisible(enabled);
		// Visibility changes alone are not drawn until a redraw is requested.
		requestRedraw();
	}
	
	@Override
	protected final boolean handleMessage(DataObject message) {
		// Returns true for each game-specific type it handles, whether that type was deferred or
		// applied. For other messages, including a patched SERVER_ERROR, it returns false. When
		// enqueue returns true the message is held back, and its payload is applied only when
		// enqueue returns false.
		ProtocolMessage2 header = message.getHeader();
		// game-specific messages
		if (header.getStatus() == 20) {
			GameMessageType2 type = (GameMessageType2) header.type;
			switch (type) {
				case UPDATE_PLAYER_BET:
					if (!enqueue(message, false)) {
						UpdatePlayerBetData playerBetData = (UpdatePlayerBetData)message;
						balance = playerBetData.balance;
						betControl.updateBalance(playerBetData.balance, false);
						betControl.setBetAmount(playerBetData.totalBet);
					}
					return true;
				case LIST_COIN_VALUES:
					if (!enqueue(message, false)) {
						ExitToLobbyAction action = new ExitToLobbyAction(this);
						gameActivity.showLeaveConfirm(false, action, null, null);
					}
					return true;
				case END_ROUND: {
					if (!enqueue(message, true)) {
						EndRoundData data = (EndRoundData) message;
						// END_ROUND passes totalWin, not a balance, to updateBalance.
						betControl.updateBalance(data.totalWin, false);						
						updateStatusForRound(data);
						// Stored after updateStatusForRound, so the tie check compares against the
						// previous round's win.
						lastRoundWin = data.totalWin;
						inputEnabled = true;
					}
					return true;
				}
				case BET_OPTIONS: {
					boolean enqueued = enqueue(message, true);
					if (!enqueued) {
						BetOptionsData betOptions = (BetOptionsData) message;
						betIndex = betOptions.maxCreditsAmount;
						betControl.applyBetOptions(betOptions);
					}
					return true;
				}
				case LAST_ACTION: {
					boolean enqueued = enqueue(message, true);
					if (!enqueued) {
						LastGameActionData lastActionData = (LastGameActionData) message;
						// The first flag found, in the order 1, 2, 4, 8, wins. If both 2 and 4 are
						// present, lastGameAction becomes 2. If none is present, the previous
						// value stays.
						if (lastActionData.hasAction(1))
							lastGameAction = 1;
						else if (lastActionData.hasAction(2))
							lastGameAction = 2;
						else if (lastActionData.hasAction(4))
							lastGameAction = 4;
						else if (lastActionData.hasAction(8))
							lastGameAction = 8;
					}
					return true;
				}
				case DOUBLE_CARDS: {
					boolean enqueued = enqueue(message, true);
					if (!enqueued) {
						DoubleCardsData cardsData = (DoubleCardsData) message;
						cardPanel.dealDoubleCards(cardsData);
					}
					return true;
				}
				case SELECTED_CARD: {
					boolean enqueued = enqueue(message, true);
					if (!enqueued) {
						SelectedCardData selectedCardData = (SelectedCardData) message;
						// Queue readiness is switched on before dealing, as in DEALER_CARD; unload
						// switches it off.
						setQueueReady(true);
						cardPanel.dealSelectedCards(selectedCardData);
					}
					return true;
				}
				case DEALER_CARD: {
					boolean enqueued = enqueue(message, true);
					if (!enqueued) {
						DealerCardData dealerCardData = (DealerCardData) message;
						setQueueReady(true);
						cardPanel.dealDealerCard(dealerCardData);
					}
					return true;
				}
				case GAME_POPUP: {
					boolean enqueued = enqueue(message, true);
					if (!enqueued) {
						GamePopupData popup = (GamePopupData) message;
						PopUpGenData data = new PopUpGenData();
						data.setTitleSubtitleText(popup.title, popup.subtitle, popup.text);
						data.setButtonPair(popup.getFirstButton(), popup.initPattern());
						data.type = popup.type;
						gameActivity.showPopUp(data);
					}
					return true;
				}
				case UPDATE_PLAYER_CARDS: {
					boolean enqueued = enqueue(message, true);
					if (!enqueued) {
						HandData handData = (HandData) message;
						if (lastGameAction == 1) {
							gameActivity.getOrdinalMap();
						}
						// The description is shown before the cards are dealt. currentHand keeps
						// the hand so the flip-finished handler can show its payout.
						statusLabel.showMessage(handData.description);
						cardPanel.dealCards(handData.cards, true);
						currentHand = handData;
					}
					return true;
				}
				case END_GAME: {
					boolean enqueued = enqueue(message, true);
					if (!enqueued) {
						EndGameData endGameData = (EndGameData) message;
						balance = endGameData.balance;
						// After a double-up (4) both bet and balance are set from the result;
						// other actions update the balance only.
						if (lastGameAction == 4) {
							betControl.setBetAndBalance(endGameData.balance, endGameData.totalWin, false);
						} else {
							betControl.updateBalance(endGameData.balance, false);
						}
						updateStatusForRound(endGameData);
						lastRoundWin = endGameData.totalWin;
						inputEnabled = true;
					}
					return true;
				}
			}
		// general protocol messages
		} else if (header.getStatus() == 0) {
			ProtocolMessageType type = (ProtocolMessageType) header.type;
			switch (type) {
				case SERVER_ERROR:
					ServerErrorGenData error = (ServerErrorGenData) message;
					// If the second button's action is Close, it is replaced with a CloseScreen
					// action. The null and length checks guard the array and its element, but
					// button.action itself is dereferenced unchecked. The break leads to return
					// false, so the base class still handles the error.
					if (error.buttons != null && error.buttons.length > 1) {
						if (error.buttons[1] != null) {
							ButtonGenData button = error.buttons[1];
							if (button.action.actionType != null) {
								if (button.action.actionType.equals(ActionType.Close)) {
									button.action = ServiceLocator.getActionFactory().createEnumAction(ActionType.CloseScreen, 1);
								}
							}
						}
					}
					break;
			}
		}
		return false;
	}
	
	/**
	 * Example with lastGameAction 4 and a previous win of 20: a new win of 20 shows TIE, 40 shows
	 * WIN and plays the win sound, and 0 changes nothing. For other actions except 1, a positive
	 * win reveals the label with its existing text and plays the sound. END_GAME data is accepted
	 * here, so EndGameData is an EndRoundData.
	 */
	private void updateStatusForRound(EndRoundData data) {
		if (lastGameAction == 4) {
			if (data.totalWin == lastRoundWin) {
				statusLabel.showMessage(AppGenManager.getInstance().getSettings().getTranslation("VDO_STATUS_TIE"));
				statusLabel.setVisible(true);	
			} else if (data.totalWin > 0) {
				statusLabel.showMessage(AppGenManager.getInstance().getSettings().getTranslation("VDO_STATUS_WIN"));
				statusLabel.setVisible(true);
				logAction(GameActivity.soundTempWin, false);
			}
			
		} else if (data.totalWin > 0 && lastGameAction != 1) {
			statusLabel.setVisible(true);
			logAction(GameActivity.soundTempWin, false);
		}
	}

	@Override
	protected final void onTableChanged() {
		TableData table = (TableData) getTableData();
		// The table id copied to the activity is the key used to fetch the payouts bundle on
		// completion.
		gameActivity.tableId = table.tableId;
		coinValue = table.creditValue;
		balance = table.player.balance;
		betControl.applyTableData(table);
		// The player's current hand is dealt with the flag false, unlike UPDATE_PLAYER_CARDS,
		// which passes true.
		cardPanel.dealCards(table.player.hand.cards, false);
		setBetAmount(table.player.creditAmount);
	}
	
	int lastRoundWin;
	/**
	 * Holds 1, 2, 4 or 8 from LAST_ACTION; handleDealAction treats 1 as deal, 2 as draw and 4 as
	 * double-up.
	 */
	int lastGameAction;

	@Override
	public final void createLayout() {
		stage.addChild(cardPanel);
		stage.addChild(statusLabel);
		stage.addChild(betControl);
		stage.addChild(cardsView);
	}
	
    // === event handlers ===
	
	@Override
	public final void onStageChanged(ScreenSize2 newSize) {

		// Example: scene height 720, bottomMargin 14 and a bet panel height of 100 give bottom =
		// 606. With cardsView at y 0 and height 200, top = 200. A card panel of height 300 gives
		// anchorY = 106, so it sits at 253, leaving 53 above and 53 below.
		float bottom = getSceneHeight() - bottomMargin - betControl.getHeight2();
		// layoutState is static and shared, so targets and alignments must be set before each
		// group of applyAnchor calls; the status label switches them to STAGE.
		Component.layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
		Component.layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
		betControl.applyAnchor(cardsWidth, bottom);
		betControl.layoutBalance(newSize);
		// Reads cardsView's current posY, so cardsView must already be positioned.
		float top = cardsView.getHeight2() + cardsView.posY;
		float anchorY = bottom - top - cardPanel.getHeight2();
		cardPanel.applyAnchor(cardsWidth, anchorY/2 + top);
		
		// status label
		Component.layoutState.setTargets(AnchorTarget.STAGE, AnchorTarget.STAGE);
		// The label is centred horizontally on the scene, with its vertical centre 70% of the way
		// down the card panel.
		anchorY = cardPanel.posY + cardPanel.getHeight2() * 0.7f;
		float anchorX = (getSceneWidth() - statusLabel.getWidth2())/2;
		statusLabel.applyAnchor(anchorX, anchorY - statusLabel.getHeight2()/2);
	}
	
	final void handleDealAction(int lastAction) {
		// Input is blocked until a server result or a local refusal re-enables it.
		inputEnabled = false;
		logAction(GameActivity.soundActionButton, false);
		cardPanel.horizontalMap();
		statusLabel.setVisible(false);
		switch (lastAction) {
			case 2: {
				// The String returned by cardPanel.getUnscaledWidth is sent as the draw selection.
				// Clearing currentHand keeps a flip from showing the old hand's payout before
				// UPDATE_PLAYER_CARDS arrives.
				String selection = cardPanel.getUnscaledWidth();
				currentHand = null;
				VideoPokerProtocol.getInstance().draw(selection);
				break;
			}
			case 4: {
				VideoPokerProtocol.getInstance().doubleUp();
				betControl.setBetButtonState(lastAction);
				cardPanel.resetCards(true);
				break;
			}
			case 1: {
				cardsView.showPayout(0, false);
				currentHand = null;
				if (coinValue > balance) {
					VideoPokerProtocol.getInstance().deal(coinValue, betAmount);
					setBetAmount(1);
					betControl.setBetAmount(coinValue);
					betControl.applyBetOption(1);
					inputEnabled = true;
				} else if (  betAmount > 0 && (betAmount * coinValue) > balance) {
					gameActivity.showToast(AppGenManager.getInstance().getSettings().getTranslation("VDO_BET_EXCEEDS_BALANCE_MSG"));
					for (int i = betAmount - 1; i > 0; i--) {
						int amount = i * coinValue;
						if (amount <= balance) {
							setBetAmount(i);
							betControl.setBetAmount(amount);
							break;
						}
					}
					betControl.applyBetOption(1);
					inputEnabled = true;
				} else if (betAmount > 0) {
					VideoPokerProtocol.getInstance().deal(coinValue, betAmount);
					betControl.setBetButtonState(lastAction);
					cardPanel.resetCards(true);
				} else {
					betControl.applyBetOption(1);
					inputEnabled = true;
				}
				break;
			}
			default:
		}
	}
	
	final void setBetAmount(int amount) {
		betAmount = amount;
		// Passes the coin count to cardsView so its payout display follows the bet.
		cardsView.setPayoutAmount(amount);
	}
	
	@Override
	public final void onTouch(TouchEventWrapper event) {
		super.onTouch(event);
		// Reacts only on page index 1, and only once setup has created cardsView.
		if (event.pageIndex == 1 && cardsView != null) {
			cardsView.horizontalMap();
		}
	}
	
    // === event receiver ===
	
	@Override
	public final void handleEvent(Event event) {
		(new Object[3])[0] = "onReceivingEvent()";
		(new Object[3])[1] = "event=";
		(new Object[3])[2] = event;
		// Type 14 carries the card panel's flip state changes, and type 17 carries the payouts
		// download results.
		switch (event.getMacroType2()) {
			case 14:
				if (event instanceof StateChangedEvent) {
					StateChangedEvent stateEvent = (StateChangedEvent) event;
					if (stateEvent.getStateTyped() == FlipState.STARTED) {
						(new Object[1])[0] = "   *** cards flip started";
					} else if (stateEvent.getStateTyped() == FlipState.FINISHED) {
						// The payout is shown when cardsView.getUnscaledWidth() is 0 or the last
						// action was a draw (2), provided a hand has been received; the second
						// argument is true once the hand is no longer in game.
						if ((cardsView.getUnscaledWidth() == 0 || lastGameAction == 2) && currentHand != null) {
							cardsView.showPayout(currentHand.handType, !currentHand.inGame);
						}
					}
				}
				break;
			case 17: {
                // Cast without an instanceof check; only payoutsLoader's COMPLETE and FAILURE
                // registrations lead here.
                DownloadEvent bdEvent = (DownloadEvent) event;
                switch (bdEvent.getState()) {
                    case FAILURE:
                        (new Object[3])[0] = "onHttpBlockEvent():FAILURE";
                        (new Object[3])[1] = "event=";
                        (new Object[3])[2] = event;
                        // On failure the controls stay hidden, and the popup offers a single exit
                        // button bound to a ResumeAction.
                        PopUpGenData popUpData = new PopUpGenData();
                        GameSessionBase gameSettings = AppGenManager.getInstance().getSettings();
                        popUpData.title = gameSettings.getTranslation("FAILED_TEXT");
                        ResumeAction handler = new ResumeAction(this);
                        popUpData.title = gameSettings.getTranslation("FAILED_TEXT");
                        String close = gameSettings.getTranslation("BUTTON_EXIT");
                        popUpData.setButtons(new ButtonGenData(handler, close, null));
                        popUpData.buttonType = handler;
                        gameActivity.showPopUp(popUpData);
                        return;
                    case COMPLETE:
                        (new Object[4])[0] = "onHttpBlockEvent():COMPLETE";
                        (new Object[4])[1] = "Payouts table set - showing game.";
                        (new Object[4])[2] = "event=";
                        (new Object[4])[3] = event;
                        // Fetched by the table id that setup gave the bundle as its identity.
                        HttpBundle bundle = payoutsLoader.fetch(gameActivity.tableId);
                        Bitmap bitmap = (Bitmap) bundle.out.data;
                        cardsView.setPayoutBackground(bitmap);
                        setControlsEnabled(true);
                        return;
                }
                break;
            }
		}
	}

	/**
	 * Restarts the running flip with a 1 ms duration, so the next frame ends it and FINISHED is
	 * dispatched as usual. The ENTER_FRAME listener is dropped first so start does not add it twice.
	 */
	public final void speedUpFlip() {
		long duration = flipAnimation.duration;
		removeListener(EventType.ENTER_FRAME, flipAnimation);
		flipAnimation.setDuration(1L);
		flipAnimation.start();
		// The original duration is restored after start, so later flips run at normal length.
		flipAnimation.setDuration(duration);
	}

	public final void restoreState(Bundle savedState) {
		// Card state restoration is delegated entirely to the card panel.
		cardPanel.restoreState(savedState);
	}
	
	@Override
	public final void cancel() {
		// The flip listener is removed and the payouts queue cancelled before the base cancel
		// runs, so neither source keeps this game registered.
		cardPanel.removeListener(FlipState.FINISHED, this);
		payoutsLoader.cancel();
		payoutsLoader = null;
		super.cancel();
	}
}
