/*
 * Holds the reel grid and the win-line overlay and drives them through spin, stop, pause and
 * resume. Pixel dimensions are picked per screen size class when it is built. A timer fires
 * game.spin("FreeSpin") each time it finishes, which is how automatic free spins are chained.
 * anchorMap and verticalMap are a pair: the first saves the reel state and suspends the overlay,
 * the second restores both.
 */
package alnovio;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.WinLineData;

public final class GameMachine extends GameScreenBase implements
		EventHandler {
	private int rowCount = 3;
	private int columnCount = 5;
	BlurIconGrid reels;
	WinLineOverlay winLineController;
	int width2;
	int height2;
	private PeriodicTask autoSpinTimer;
	HeaderInfo info = new HeaderInfo();

	public GameMachine(SlotGameTable ctx) {
		super(ctx);

		AssetBitmapLoader settings = AppManager.getInstance2().getScreenHelper();
		ScreenSize2 level = settings.screenSize;

		// A screen size not listed here leaves both dimensions at 0.
		switch (level) {
		case LARGE:
			this.width2 = 564;
			this.height2 = 345;
			break;
		case MEDIUM:
			this.width2 = 370;
			this.height2 = 221;
			break;
		case SMALL:
			this.width2 = 272;
			this.height2 = 167;
			break;
		case X_LARGE:
			this.width2 = 612;
			this.height2 = 370;
			break;
		case XX_LARGE:
			this.width2 = 850;
			this.height2 = 516;
			break;
		}

		setName(
				"Game Machine");

		reels = new BlurIconGrid(game, rowCount,
				columnCount);
		autoSpinTimer = new PeriodicTask(true);
		autoSpinTimer.setSchedule(500L, 1);
		autoSpinTimer
				.setName(
						"autoSpinTimer");
		autoSpinTimer
				.addListener(EventType.FINISHED, this);

		winLineController = new WinLineOverlay(game,
				rowCount, columnCount);
		
		setName(
				"GameMachine");
	}

	public void resetReels() {
		// State 0 is the idle reel state; startSpin moves the reels to state 1.
		reels.setState(0);
		reels.blurRequested = false;
		winLineController.setState(0);
	}

	public void startSpin() {
		winLineController.setState(0);
		reels.setState(1);
	}

	/**
	 * Each FINISHED event from this timer starts another spin from handleEvent; horizontalMap and
	 * stopGame stop it.
	 */
	public void startAutoSpin() {
		autoSpinTimer.start();
	}

	public void horizontalMap() {
		autoSpinTimer.stop();
	}

	public void setWinLines(WinLineData[] genWinLines) {
		winLineController.setWinLines(genWinLines);
		BlurIconGrid grid = this.reels;
		// Copies only each line's symbol positions into the grid; a null array clears the
		// positions but leaves the grid's previous win lines in place.
		if (genWinLines != null) {
			int[][] positions = new int[genWinLines.length][];
			for (int i = 0; i < genWinLines.length; i++) {
				positions[i] = genWinLines[i].symbolPositions;
			}
			grid.symbolGrid = positions;
			grid.grid.winLines = genWinLines;
			return;
		}
		grid.symbolGrid = null;
	}

	public void setEnabled(boolean skipAnimation) {
		winLineController.setSkipAnimation(skipAnimation);
	}

	@Override
	public void getUnscaledHeight() {
		addChild((Component) reels);
		addChild((Component) winLineController);
	}

	public void onReelStopped(int i) {
		// Only state 4 is reset to idle; other states are left unchanged.
		if (reels.state == 4) {
			reels.setState(0);
		}
	}

	@Override
	public void updateContent(ScreenSize2 level) {
	}

	public void anchorMap() {
		BlurIconGrid grid = this.reels;
		// Saves the state for verticalMap to restore; calling anchorMap twice in a row overwrites
		// the saved state with 0.
		grid.previousState = grid.state;
		grid.setState(0);
		winLineController.suspend();
	}

	public void verticalMap() {
		BlurIconGrid grid = this.reels;
		grid.setState(grid.previousState);
		winLineController.resume();
	}

	public void spinReels(int lines, boolean restoreReelsState) {
		winLineController.showWinAmount(lines, restoreReelsState);
		onReelStopped(game.betPanel.getTotalBet());
	}

	public void stopGame() {
		autoSpinTimer.stop();
		BlurIconGrid grid = this.reels;
		// Blur timers may not exist yet, so each is checked for null before being stopped.
		if (grid.blurTimer != null && grid.blurTimer.isRunning()) {
			grid.blurTimer.stop();
		}
		if (grid.blurStopTimer != null && grid.blurStopTimer.isRunning()) {
			grid.blurStopTimer.stop();
		}
		grid.resetBlurPlayers();
		// The state is set directly before setState(0) is called further down.
		grid.state = 0;
		winLineController.getUnscaledWidth();
		reels.setState(0);
	}

	public void setBetEnabled(boolean b) {
		winLineController.setCounterVisible(b);
	}

	/**
	 * Synchronized so that replacing the cell array does not interleave with another call here.
	 */
	public synchronized void applyStopIndexes(int[] reelsStopIndexes, boolean b) {
		BlurIconGrid grid = this.reels;
		IconArea iconArea = grid.grid;
		// The new cells come from the icon manager for the given stop indexes; IconArea draws
		// nothing until the first cell is set.
		iconArea.cells = iconArea.iconController.getSlots(reelsStopIndexes);
		if (!b) {
			grid.getUnscaledWidth();
		}
	}

	@Override
	public void handleEvent(Event event) {
		switch (event.getMacroType2()) {
		case 14:
			EventWrapper e = (EventWrapper) event;
			switch (e.getEventType2()) {
			case FINISHED:
				if (e.currentTarget.getKey()
						.equals(
								"autoSpinTimer")) {
					game.spin("FreeSpin");
				}
				break;
			}
			break;
		}
	}
}
