/*
 * Runs a slot machine's reel area through numbered states. State 1 slides the symbol grid, state 2
 * shows one looping blur animation per reel, state 3 stops those blurs one reel per timer tick,
 * and state 4 highlights wins. State 0 halts both timers. Timer and animation events come back
 * through handleEvent, which chains the states; after the last reel stops it settles the spin on
 * the game table (balance, bet panel mode, win lines, and the mini game or bonus follow-up). A
 * touch released on the grid while it is idle or showing wins starts a new spin.
 */
package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.WinLineData;
import com.telletia.farmslot.screens.GameActivity;

import java.util.ArrayList;

public final class BlurIconGrid extends ClipComponent implements EventHandler {
	/**
	 * Sends SCHEDULE ticks during the stop phase, and each tick stops one more reel's blur. Its
	 * listener is added in state 3 and all its handlers are cleared after the last reel, so each
	 * stop phase registers the listener again.
	 */
	PeriodicTask blurStopTimer;
	/**
	 * Delay timer started in state 2. Its FINISHED event is one source of the getUnscaledWidth
	 * calls that lead to the stop phase.
	 */
	PeriodicTask blurTimer;
	/**
	 * Set by the first getUnscaledWidth call after state 1 cleared it, so that the next call can
	 * enter state 3.
	 */
	boolean blurRequested;
	private ArrayList blurPlayers;
	IconArea grid;
	/**
	 * 0 is idle, 1 is the pre-blur slide, 2 is blurring, 3 is stopping and 4 is showing wins. A
	 * touch only starts a spin in state 0 or 4.
	 */
	int state;
	int previousState;

	 private SlotGameTable gameScreen;
	 private MoveAnimation preBlurAnimation;
	 /**
	  * Holds the reel count. It sets the number of blur players, the frame count of each one and
	  * the number of glass covers.
	  */
	 int playerCount;
	 /**
	  * Amount trimmed from the visible height, chosen per screen size in updateContent.
	  */
	 private int bottomOffset;
	 private BitmapComponent[] glassCovers;
	 /**
	  * Passed to the grid's win highlighting in state 4. No code in this class assigns it.
	  */
	 int[][] symbolGrid;
	 /**
	  * Set when a pageIndex 0 touch lands low enough on the grid. A later pageIndex 1 touch can
	  * start a spin only while it is set.
	  */
	 private boolean touchHeld;
	 /**
	  * Holds the row count given to the constructor.
	  */
	 private int rowIndex;
	 private long blurStartDelay;
	 private long blurStopDelay;
	 private long preBlurDuration;
	 private long blurStartDelayFast;
	 private long blurStopDelayFast;
	 private long preBlurDurationFast;
	 
	 	 
	public BlurIconGrid(SlotGameTable slotGameTable_, int rowCount, int reelCount) {
		super(slotGameTable_);
		this.state = 0;
		this.previousState = 0;
		this.gameScreen = slotGameTable_;
		this.setName("icon_grid");
		this.addListener(TouchEventType.TOUCH_EVENT, this);
		super.touchEnabled = true;
		this.rowIndex = rowCount;
		this.playerCount = reelCount;
		this.grid = new IconArea(this.gameScreen);
		this.blurPlayers = new ArrayList();
		// Builds one blur FrameSequence per reel, each with playerCount frames taken from game
		// bitmaps 2, 3 and so on.
		for (int i = 0; ((i < this.playerCount)); ++i) {
			final BitmapComponent[] bitmaps_ = new BitmapComponent[this.playerCount];
			for (int j = 0; ((j < this.playerCount)); ++j) {
				BitmapComponent bitmapComponent = new BitmapComponent(this.gameScreen);
				bitmapComponent.setBitmap(this.gameScreen.getBitmap((j + 2)), true, ("Blure_" + j));
				bitmaps_[j] = bitmapComponent;
			}
			final FrameSequence blurAnimator = (new FrameSequence(this.gameScreen, bitmaps_));
			blurAnimator.setName("BLUR_PLAYER_"+(i+1));
			// The first frame is 2i, wrapped once into range. One subtraction always suffices
			// because 2i is below 2 * playerCount. The order then rotates from there, so
			// neighbouring reels show different frames at the same moment. With 5 reels, reel 3
			// starts at 6 - 5 = 1 and plays 1, 2, 3, 4, 0.
			int index = (i * 2);
			if (index >= this.playerCount) {
				index -= this.playerCount;
			}
			final int[] blurSequence = new int[this.playerCount];
			for (int k = 0; ((k < this.playerCount)); ++k) {
				blurSequence[k] = (index + k);
				if (blurSequence[k] >= this.playerCount) {
					blurSequence[k] -= this.playerCount;
				}
			}
			blurAnimator.setOrder(blurSequence);
			this.blurPlayers.add(blurAnimator);
		}
		horizontalMap();
		this.preBlurAnimation = (new MoveAnimation(this.gameScreen, this.grid));
		this.preBlurAnimation.setName("Pre Blur Animation");
		this.preBlurAnimation.addListener(EventType.FINISHED, this);
		this.blurTimer = (new PeriodicTask(true));
		this.blurTimer.setName("blurTimer");
		this.blurTimer.addListener(EventType.FINISHED, this);
		this.blurStopTimer = (new PeriodicTask(true));
		this.blurStopTimer.setName("blurStopTimer");
		
	}

	/**
	 * Creates one glass cover per reel from bitmap resource 173; updateContent places each over
	 * its reel column.
	 */
	private void horizontalMap() {
		this.glassCovers = new BitmapComponent[this.playerCount];
		for (int i = 0; ((i < this.glassCovers.length)); ++i) {
			this.glassCovers[i] = (new BitmapComponent(this.gameScreen));
			this.glassCovers[i].setName("glassCovers " + i);
			this.glassCovers[i].setBitmapResource(173, true);
		}
	}
	
	/**
	 * After state 1 clears the flag, two calls are needed to begin stopping: the first only
	 * records the request and the second enters state 3.
	 */
	void getUnscaledWidth() {
		if (this.blurRequested) {
			setState(3);
		} else {
			this.blurRequested = true;
		}
	}
	/**
	 * Stops and hides every blur player. If one fails, the exception is caught, Logger2.flush is
	 * called and the loop goes on to the next player.
	 */
	public final void resetBlurPlayers() {
		if (this.blurPlayers == null || this.blurPlayers.size() <= 0) return;
		
		for (int i = 0; ((i < this.blurPlayers.size())); ++i) {
			try {
				resetBlurPlayer((FrameSequence) this.blurPlayers.get(i));
			} catch (Exception ex) {
				Logger2.flush();
			}
		}
	}

	/**
	 * Saves the old state before switching. State 3 has no break, but it is the last case.
	 */
	public final void setState(int newState) {
		this.previousState = state;
		this.state = newState;
		switch (state) {
		case 1: {
			this.blurRequested = false;
			IconArea iconAreaCache1 = grid;
			// Stops each cell's current icon animation and rewinds it to frame 0, so no win
			// animation carries into the new spin.
			for (int index = 0; ((index < iconAreaCache1.cells.length)); ++index) {
				((FrameSequence) iconAreaCache1.cells[index].icon.animations.get(iconAreaCache1.cells[index].index)).stop();
				((FrameSequence) iconAreaCache1.cells[index].icon.animations.get(iconAreaCache1.cells[index].index)).frameIndex = 0;
				iconAreaCache1.cells[index].highlighted = false;
			}
			// Slides the grid from two cell heights further along y back to its current position.
			// The shorter duration is used while free spins are active.
			this.preBlurAnimation.setEnd(this.grid.posX, this.grid.posY, true);
		
			this.preBlurAnimation.setStart(this.grid.posX, (this.grid.posY + (this.grid.cellHeight * 2.0F)), true);
			this.preBlurAnimation.setDuration(this.gameScreen.freeSpinsActive ? this.preBlurDurationFast : this.preBlurDuration);
			this.preBlurAnimation.startScaled(0f);
			break;
		}
		case 0: {
			blurTimer.stop();
			blurStopTimer.stop();
			break;
		}
		case 4: {
			this.grid.activeLineIndex = Integer.MIN_VALUE;
			this.grid.highlightWinLines(this.symbolGrid, 0, this.playerCount);
			break;
		}
		case 2: {
			blurTimer.setSchedule(
					gameScreen.freeSpinsActive ? blurStartDelayFast
							: blurStartDelay, 1);

			blurTimer.start();
			for (int i = 0; i < blurPlayers.size(); ++i) {
				final FrameSequence blurPlayer = ((FrameSequence) blurPlayers.get(i));
				blurPlayer.setVisible(true);
				blurPlayer.start();
			}
			preBlurAnimation.buildEventTypeMap();
			break;
		}
		case 3: {
			blurTimer.stop();
			// The listener is added again here because the final reel's tick clears every handler
			// on this timer. The shorter stop delay is used during free spins.
			this.blurStopTimer.addListener(EventType.SCHEDULE, this);
			this.blurStopTimer
			.setSchedule(gameScreen.freeSpinsActive ? blurStopDelayFast
					: blurStopDelay, 0);
			blurStopTimer.start();
		}
		}
	}

	@Override
	public final void handleEvent(final Event event) {
		// Macro type 12 is handled as a touch event and 14 as a wrapped timer or animation event.
		switch (event.getMacroType2()) {
		case 12: {
			final TouchEventWrapper touchEvent = (TouchEventWrapper) event;
			if (touchEvent.getEventType2() == TouchEventType.TOUCH_EVENT) {
				switch (touchEvent.pageIndex) {
				case 0: {
					// This local flag hides the field. Only a touch at or below stageY plus 2% of
					// scaleY sets the field, and this branch never clears it.
					boolean touchHeld = false;

					if ((touchEvent.y >= ((this
							.getStageY() + ((AppManager
									.getInstance2()
									.getScreenHelper().scaleY * 0.02f)))))) {
						touchHeld = true;
					}
					if (touchHeld) {
						this.touchHeld = true;
					}
					break;
				}
				case 1: {
					// A spin starts only if the press was armed, the table is ready, the grid is
					// in state 0 or 4, and either the table's buildTypeMap check is false or free
					// spins are enabled. The armed flag is cleared in every case.
					if (((this.touchHeld)
							&& (this.gameScreen.readyToSpin)
							&& (((((this.state == 0)) || ((this.state == 4)))))
							&& (((!this.gameScreen.buildTypeMap()) || (this.gameScreen.betPanel.isFreeSpinEnabled()))))) {
						this.gameScreen.spin("ICON_GRID");
					}
					this.touchHeld = false;
					break;
				}
				}
			}
			break;
		}
		case 14: {
			final EventWrapper eventCache1 = ((EventWrapper) event);
			final String eventKey = eventCache1.currentTarget.getKey();
			// Event types go through the cached table, so FINISHED arrives as case 3 and SCHEDULE
			// as case 6.
			switch ( BlurIconGrid.collectIfReady()[eventCache1.getEventType2().ordinal()]) {

			case 3: {
				if ((eventKey.equals("blurTimer"))) {
					this.getUnscaledWidth();
				} else {
					if (eventKey.equals("Pre Blur Animation")) {
						this.setState(2);
						this.gameScreen.setQueueReady(false);
					}
				}
				break;
			}
			case 6: {
				if (eventKey.equals("blurStopTimer")) {
					boolean resetSound_ = false;
					// Finds the first blur player that is still running or visible. Reels already
					// hidden are skipped, so reels stop in list order, which is also their
					// left-to-right layout order.
					for (int j = 0; ((j < this.blurPlayers.size())); ++j) {
						final FrameSequence blurPlayer = ((FrameSequence) this.blurPlayers
								.get(j));
						resetSound_ = (blurPlayer
								.isRunning() || blurPlayer.isVisible());
						if (resetSound_) {
							resetBlurPlayer(blurPlayer);
							SlotGameTable.playEffect(
									GameActivity.soundReelStop,false);
							// Settlement runs only on the tick that stops the final blur player;
							// with 5 reels, that is the fifth tick.
							if (j == this.blurPlayers.size() - 1) {
								this.blurStopTimer.stop();
								eventCache1.currentTarget
										.clearHandlers();
								final SlotGameTable slotGameTable_ = (this.gameScreen);
								int eBetState_;
								// The bet panel uses mode 2 while free spins remain and mode 1
								// otherwise.
								if (slotGameTable_.playerData.freeSpins > 0) {
									eBetState_ = 2;
								} else {
									eBetState_ = 1;
								}
								slotGameTable_.betPanel
										.setState(eBetState_);
								if (slotGameTable_.freeSpinsActive) {
									SlotGameTable.playEffectWithListener(
											GameActivity.soundFreeSpinMusic,  SoundAction.RESET);
								} else {
									SlotGameTable.playEffectWithListener(
											GameActivity.soundSpinMusic, SoundAction.RESET);
								}
								// onWinFinished is called here only when there are no mini game
								// prizes. When prizes exist, the mini game delay timer is started
								// further down instead.
								if ((
										(slotGameTable_.enGameData.miniGamePrizes.length == 0))) {
									slotGameTable_
											.onWinFinished((slotGameTable_.enGameData.totalWin > 0));
								}
								slotGameTable_.trackWinRatio();
								slotGameTable_.playerData.balance = (slotGameTable_.enGameData.balance);
								slotGameTable_.popupPending = false;
								// Both branches leave popupPending true whenever free spins
								// remain. The auto-spin and bonus check below can still clear it.
								if (((slotGameTable_.playerData.freeSpins > 0) && (slotGameTable_
										.betPanel.getFreeSpinsLeft() == 0))) {
									slotGameTable_.betPanel
											.setState(2);
									slotGameTable_.betPanel
											.setFreeSpinsLeft(String
													.valueOf(slotGameTable_.playerData.freeSpins));
									slotGameTable_.popupPending = true;
								} else {
									slotGameTable_.betPanel
											.setFreeSpinsLeft(String
													.valueOf(slotGameTable_.playerData.freeSpins));
									if ((slotGameTable_.playerData.freeSpins == 0)) {
										slotGameTable_.betPanel
												.setState(1);
									} else {
										slotGameTable_.betPanel
												.setState(2);
										slotGameTable_.popupPending = true;
									}
								}
								if (((slotGameTable_
										.autoSpinAllowed) || (!SlotGameTable
										.isBonusEnabled()))) {
									slotGameTable_.popupPending = false;
								}
								slotGameTable_.balancePanel
										.setButtonsEnabled((!slotGameTable_.popupPending));
								if ((slotGameTable_.enGameData.totalWin > 0)) {
									slotGameTable_.headerPanel
											.setEnabled(true);
									WinLineData[] slotLineWinData_;
									// Builds the win list. When scatters won nothing it holds only
									// the lines; otherwise a scatter entry comes first, then any
									// lines. For example, 3 lines plus a scatter win give 4
									// entries with the scatter at index 0. The spin delay is 1500
									// ms, or 2250 ms with both kinds of win, when free spins run
									// without the mini game. Otherwise it is 4000 ms or 6000 ms.
									if ((slotGameTable_.enGameData.scattersWinAmount <= 0)) {
										slotGameTable_.spinDelayMillis = ((slotGameTable_.freeSpinsActive ? !slotGameTable_.miniGameActive : false) ? 1500 : 4000);
										slotLineWinData_ = new WinLineData[slotGameTable_.enGameData.winLines.length];
										for (int k = 0; ((k < slotGameTable_.enGameData.winLines.length)); ++k) {
											slotLineWinData_[k] = slotGameTable_.enGameData.winLines[k];
										}
									} else {
										if (slotGameTable_.enGameData.winLines.length > 0) {
											slotGameTable_.spinDelayMillis = ((slotGameTable_.freeSpinsActive ? !slotGameTable_.miniGameActive : false) ? 2250
													: 6000);
											slotLineWinData_ = new WinLineData[(slotGameTable_.enGameData.winLines.length + 1)];
											slotLineWinData_[0] = new WinLineData(
													slotGameTable_.enGameData.scatters);
											for (int k = 1; k <= (slotGameTable_.enGameData.winLines.length); ++k) {
												slotLineWinData_[k] = slotGameTable_.enGameData.winLines[(k - 1)];
											}
										} else {
											slotGameTable_.spinDelayMillis = ((slotGameTable_.freeSpinsActive ? !slotGameTable_.miniGameActive : false) ? 1500 : 4000);
											slotLineWinData_ = new WinLineData[1];
											slotLineWinData_[(slotLineWinData_.length - 1)] = new WinLineData(
													slotGameTable_.enGameData.scatters);
										}
									}
									// Marks an entry as highlighted as soon as any of its
									// positions holds symbol 0, then stops scanning that entry.
									for (int l = 0; ((l < slotLineWinData_.length)); ++l) {
										final WinLineData slotLineWinData = slotLineWinData_[l];
										for (int adjacent_cells_ = 0; ((adjacent_cells_ < slotLineWinData.symbolPositions.length)); ++adjacent_cells_) {
											if ((slotGameTable_.enGameData.symbols[slotLineWinData.symbolPositions[adjacent_cells_]] == 0)) {
												slotLineWinData.highlighted = true;
											} else {
												continue;
											}
											break;
										}
									}
									slotGameTable_.headerPanel
											.setWinLines(slotLineWinData_);
									// Equals the number of win entries, or 0 when nothing was won.
									slotGameTable_.currentPopupIndex = slotLineWinData_.length;
								} else {
									slotGameTable_.headerPanel
											.setWinLines((WinLineData[]) null);
									slotGameTable_.currentPopupIndex = 0;
								}
								// With mini game prizes, the table enters preview mode and starts
								// the mini game delay timer. The win and credits are not posted
								// here in that case.
								if (((slotGameTable_.enGameData.miniGamePrizes.length > 0))) {
									slotGameTable_
											.resetAnimations();
									SlotGameTable.playEffect(
											GameActivity.soundBonusAnimation,false);
									slotGameTable_.betPanel
											.anchorMap();
									slotGameTable_.headerPanel
											.setEnabled(false);
									slotGameTable_.previewMode = true;
									slotGameTable_.miniGameDelayTimer
											.start();
								} else {
									slotGameTable_.previewMode = false;
									slotGameTable_.betPanel
											.setWin(slotGameTable_.enGameData.totalWin);
									slotGameTable_.balancePanel
											.setCredits(slotGameTable_.playerData.balance, false);
									if (!slotGameTable_.enGameData.hasBonus) {

										if (((slotGameTable_.popupPending) && (slotGameTable_
												.buildTypeMap()))) {
											slotGameTable_.betPanel.anchorMap();
											slotGameTable_
													.updateFreeSpinTimers(slotGameTable_.currentPopupIndex);
										} else {
											slotGameTable_.betPanel
													.updateBarState();
											slotGameTable_
													.setQueueReady(false);
										}
									} else {
										slotGameTable_.betPanel
												.anchorMap();
										slotGameTable_
												.startPopupDelay();
									}
									slotGameTable_.updateInfo(true);
								}
								// A win sets the reels to state 4 and the win line controller to
								// state 3. With no win, only the reels change, to state 0.
								final GameMachine slotPanel_ = slotGameTable_.headerPanel;
								final boolean winnings_ = (slotGameTable_.enGameData.totalWin > 0);
								if (winnings_) {
									slotPanel_.reels
											.setState(4);
									slotPanel_.winLineController
											.setState(3);
								} else {
									slotPanel_.reels
											.setState(0);
								}
							}
							// only one blur player is stopped per timer tick
							break;
						}
					}
				}
				break;
			}
			}
		}
		}
	}

	/**
	 * Accepts null. It stops the animation and hides it.
	 */
	private static void resetBlurPlayer(final FrameSequence blurPlayer) {
		if (blurPlayer != null) {
			blurPlayer.stop();
			blurPlayer.setVisible(false);
		}
	}

	@Override
	public final void cancel() {
		super.cancel();
	}

	/**
	 * Adds the grid first, then every blur player, then every glass cover.
	 */
	@Override
	public final void getUnscaledHeight() {
		
		addChild(this.grid);
		for (int i = 0; ((i < this.blurPlayers.size())); ++i) {
			addChild(((FrameSequence) blurPlayers.get(i)));
		}
		for (int i = 0; ((i < this.glassCovers.length)); ++i) {
			addChild(this.glassCovers[i]);
		}
	}

	@Override
	public final void updateContent(final ScreenSize2 screenSize_) {
		// Uses the cached table: SMALL and MEDIUM trim 1, X_LARGE trims 2, and LARGE and XX_LARGE
		// trim 3. A size missing from the table maps to 0, which matches no case and leaves
		// bottomOffset unchanged.
		int currentType = buildTypeMap()[AppManager.getInstance2().getScreenHelper().screenSize.ordinal()];
		switch (currentType) {
		case 1: {
			this.bottomOffset = 1;
			break;
		}
		case 2: {
			this.bottomOffset = 1;
			break;
		}
		case 4: {
			this.bottomOffset = 2;
			break;
		}
		case 3:
			this.bottomOffset = 3;
			break;
		case 5:
			this.bottomOffset = 3;
			break;
		}

		// These are the only assignments of the timings, so a setState call before this method
		// runs would use zero delays.
		this.blurStartDelay = 1600;
		this.preBlurDuration = 500;
		this.blurStopDelay = 480;
		this.blurStartDelayFast = 900;
		this.preBlurDurationFast = 400;
		this.blurStopDelayFast = 400;
		this.layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
		this.layoutState.setAlignments(HorizontalAlign.LEFT,
				VerticalAlign.TOP);
		// The grid is two rows taller than the visible area and is anchored two cell heights above
		// it. For example, 5 reels of 100-unit cells with spacing 10, 3 rows and offset 1 give a
		// 540 by 299 area and a 500 by 500 grid.
		this.grid.setSize((this.playerCount * this.grid.cellWidth),
				(((this.rowIndex + 2)) * this.grid.cellHeight));
		this.setSize(
				(((this.playerCount) * this.grid.cellWidth) + ((this.playerCount - 1) * this.grid.cellSpacing)),
				(((this.rowIndex) * this.grid.cellHeight) - this.bottomOffset));
		this.grid.applyAnchor(this.posX,
				(this.posY - ((this.grid.cellHeight) * 2.0F)));
		// Each blur player sits over its reel column at x = (cellWidth + cellSpacing) * i, which
		// is 220 for reel 2 with 100 and 10. All of them start hidden, with frame rate 20.
		for (int i = 0; ((i < this.blurPlayers.size())); ++i) {
			FrameSequence blurPlayer_ = ((FrameSequence) this.blurPlayers
					.get(i));
			blurPlayer_.setFrameRate(20);
			blurPlayer_
					.applyAnchor(((this.grid.cellWidth + this.grid.cellSpacing) * i), 0);
			blurPlayer_.setVisible(false);
		}
		for (int i = 0; ((i < this.glassCovers.length)); ++i) {
			this.glassCovers[i]
					.applyAnchor(((this.grid.cellWidth + this.grid.cellSpacing) * i), 0);
		}
	}
	/**
	 * Lazily built table from screen size to case number, shared by all instances.
	 */
	private static int[] sizeOrdinals = null;

	/**
	 * Each constant is mapped in its own try block, so a missing enum constant leaves only its
	 * slot at 0 and does not break the whole table.
	 */
	private static int[] buildTypeMap() {
		if (sizeOrdinals != null) {
			return sizeOrdinals;
		}
		int[] types = new int[ScreenSize2.values().length];
		try {
			types[ScreenSize2.LARGE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			types[ScreenSize2.MEDIUM.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			types[ScreenSize2.SMALL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			types[ScreenSize2.XX_LARGE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			types[ScreenSize2.X_LARGE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		sizeOrdinals = types;
		return sizeOrdinals;
	}
	private static int[] eventOrdinals = null;

	/**
	 * Same lazy cached pattern for event types. Only FINISHED (3) and SCHEDULE (6) are acted on in
	 * handleEvent.
	 */
	private static  int[] collectIfReady() {
		if (eventOrdinals != null) {
			return eventOrdinals;
		}
		int eventTypesOrdinals_[] = new int[EventType.values().length];
		try {
			eventTypesOrdinals_[EventType.CLICK.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			eventTypesOrdinals_[EventType.DISPOSE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			eventTypesOrdinals_[EventType.ENTER_FRAME.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			eventTypesOrdinals_[EventType.FINISHED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			eventTypesOrdinals_[EventType.GETTING_DATA.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			eventTypesOrdinals_[EventType.INITLIZED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			eventTypesOrdinals_[EventType.SCHEDULE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			eventTypesOrdinals_[EventType.UNPAUSE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		eventOrdinals = eventTypesOrdinals_;
		return eventOrdinals;
	}
}
