/*
 * Shows the payout table as a panel that slides between above the screen and a resting y, blinking
 * yellow outlines around the cells that match the last game's wins. updateContent fixes geometry
 * per screen size, builds the blink timer and hides the panel; setData turns EndGameData into cell
 * types and counts; updateLayout(1) shows the panel, slides it and starts the timer. Exit or a
 * background touch calls getUnscaledWidth to slide it away, and the animation's FINISHED event
 * then stops the timer, hides the panel and lets the game spin.
 */
package alnovio;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.EndGameData;

public final class WinPanel extends GameScreenBase implements EventHandler {
	private EndGameData endGameData;
	private int tableWidth, tableHeight;
	private int cellWidth, cellHeight, cellInnerWidth, cellInnerHeight;
	private int firstRowOffset, otherRowOffset;
	private int firstColumnMargin, secondColumnMargin;
	private int rowLabelY, columnStartX, rowStartY;
	private int columnSpacing, rowSpacing;
	private int selectedRowIndex;
	/**
	 * Parallel arrays: index i holds the symbol type and the matching-symbol count of one winning
	 * line, with the scatter win, if any, as type 10 in the last slot.
	 */
	private int[] cellTypes;
	private int[] cellCounts;
	private Paint paint3;
	private long timerDelay;
	private int strokeWidth;
	private boolean highlightOn = true;

	private PeriodicTask selectedPayoutTimer;
	/**
	 * 1 while the panel is hidden or resting, 0 while it slides away; getUnscaledWidth and the
	 * FINISHED handler switch between them.
	 */
	private int state = 1;

	private MoveAnimation moveAnimation;
	private BitmapComponent bgImage, topBadge, bottomBadge;
	private ButtonGroupWidget exitButton;

	public WinPanel(SlotGameTable game) {
		super(game);
		this.setName("Payouts Table");
		paint3 = new Paint();

		moveAnimation = new MoveAnimation(this.stage, this);
		moveAnimation.setTarget(this);
		moveAnimation.setDuration(800L);
		moveAnimation.setName("Payouts Table");
		moveAnimation.addListener(EventType.FINISHED, this);

		bgImage = new BitmapComponent(stage);
		bgImage.touchEnabled = true;
		bgImage.setName("Payouts Bg");
		bgImage.addListener(TouchEventType.TOUCH_EVENT, this);

		topBadge = new BitmapComponent(stage);
		topBadge.setBitmap(game.getBitmap(31), true, "");

		bottomBadge = new BitmapComponent(stage);
		bottomBadge.setBitmap(game.getBitmap(32), true, "");

		exitButton = new ButtonGroupWidget(this.stage);
		exitButton.setStates(topBadge, bottomBadge, null);
		exitButton.setName("Exit");
		exitButton.addListener(EventType.CLICK, this);

		this.setName("payoutsTable");
	}

	@Override
	public final void updateContent(ScreenSize2 screenSize) {

		// Pixel metrics per screen size: selectedRowIndex is the y where the panel rests, and the
		// other values place outline rectangles relative to the panel's top-left corner in
		// drawContent.
		switch (AppManager.getInstance2().getScreenHelper().screenSize) {
		case SMALL:
			tableWidth = 287;
			tableHeight = 151;
			cellWidth = 49;
			cellHeight = 12;
			cellInnerWidth = 36;
			cellInnerHeight = 12;
			firstRowOffset = 12;
			otherRowOffset = 12;
			firstColumnMargin = 5;
			secondColumnMargin = 80;
			rowLabelY = 41;
			columnStartX = 136;
			rowStartY = 8;
			columnSpacing = 71;
			rowSpacing = 50;
			selectedRowIndex = 21;
			break;
		case MEDIUM:
			tableWidth = 432;
			tableHeight = 197;
			cellWidth = 74;
			cellHeight = 15;
			cellInnerWidth = 53;
			cellInnerHeight = 15;
			firstRowOffset = 15;
			otherRowOffset = 15;
			firstColumnMargin = 7;
			secondColumnMargin = 105;
			rowLabelY = 60;
			columnStartX = 205;
			rowStartY = 12;
			columnSpacing = 107;
			rowSpacing = 65;
			selectedRowIndex = 29;
			break;
		case LARGE:
			tableWidth = 671;
			tableHeight = 291;
			cellWidth = 115;
			cellHeight = 23;
			cellInnerWidth = 80;
			cellInnerHeight = 23;
			firstRowOffset = 22;
			otherRowOffset = 22;
			firstColumnMargin = 10;
			secondColumnMargin = 155;
			rowLabelY = 93;
			columnStartX = 316;
			rowStartY = 17;
			columnSpacing = 165;
			rowSpacing = 96;
			selectedRowIndex = 45;
			break;
		case X_LARGE:
			tableWidth = 765;
			tableHeight = 334;
			cellWidth = 130;
			cellHeight = 25;
			cellInnerWidth = 94;
			cellInnerHeight = 25;
			firstRowOffset = 26;
			otherRowOffset = 26;
			firstColumnMargin = 12;
			secondColumnMargin = 177;
			rowLabelY = 108;
			columnStartX = 360;
			rowStartY = 20;
			columnSpacing = 188;
			rowSpacing = 108;
			selectedRowIndex = 80;
			break;
		case XX_LARGE:
			tableWidth = 1000;
			tableHeight = 436;
			cellWidth = 163;
			cellHeight = 33;
			cellInnerWidth = 120;
			cellInnerHeight = 32;
			firstRowOffset = 34;
			otherRowOffset = 34;
			firstColumnMargin = 16;
			secondColumnMargin = 234;
			rowLabelY = 140;
			columnStartX = 476;
			rowStartY = 28;
			columnSpacing = 247;
			rowSpacing = 144;
			selectedRowIndex = 104;
			break;
		}

		// Scale for stroke width
		switch (AppManager.getInstance2().getScreenHelper().screenSize) {
		case SMALL:
		case MEDIUM:
			strokeWidth = 1;
			break;
		case LARGE:
		case X_LARGE:
			strokeWidth = 3;
			break;
		case XX_LARGE:
		default:
			strokeWidth = 4;
			break;
		}

		timerDelay = 400;

		// A new timer is built on each layout update; its SCHEDULE events flip highlightOn, which
		// makes the outlines blink.
		selectedPayoutTimer = new PeriodicTask(true);
		selectedPayoutTimer.setName("selectedPayoutTimer");
		selectedPayoutTimer.addListener(EventType.SCHEDULE, this);
		selectedPayoutTimer.setSchedule(timerDelay, 0);

		paint3.setColor(Color.YELLOW);
		paint3.setStrokeWidth(strokeWidth);
		paint3.setStyle(Style.STROKE);

		exitButton.setSize(topBadge.getBitmap().getWidth(), topBadge
				.getBitmap().getHeight());

		this.layoutState.setTargets(AnchorTarget.SELF, AnchorTarget.SELF);
		this.layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);

		exitButton.applyAnchor(tableWidth, tableHeight);

		this.setVisible(false);
	}

	public final void setData(EndGameData data) {
		// Null data or null winLines leaves the previous arrays, and so the previous outlines, in
		// place.
		if (data != null && data.winLines != null) {
			endGameData = data;
			int lineCount = 0;
			if (endGameData != null && endGameData.winLines.length > 0) {
				lineCount = endGameData.winLines.length;
			}

			// For example, two winning lines plus a positive scatter win give three slots, the
			// third holding type 10 and the number of scatters.
			int totalCountPos = lineCount;
			if (endGameData != null && endGameData.scattersWinAmount > 0) {
				totalCountPos++;
			}

			if (totalCountPos > 0) {
				cellTypes = new int[totalCountPos];
				cellCounts = new int[totalCountPos];
				for (int i = 0; i < lineCount; i++) {
					cellTypes[i] = endGameData.winLines[i].symbol;
					cellCounts[i] = endGameData.winLines[i].symbolPositions.length;
				}

				// the scatter win takes the last slot
				if (totalCountPos > lineCount) {
					cellTypes[cellTypes.length - 1] = 10;
					cellCounts[cellTypes.length - 1] = endGameData.scatters.length;
				}
			} else {
				// With no lines and no scatter win, drawContent draws no outlines and
				// updateLayout(1) does not start the timer.
				cellTypes = null;
			}
		}
	}

	@Override
	public final void getUnscaledHeight() {
		addChild(bgImage);
		addChild(exitButton);
	}

	public final void getUnscaledWidth() {
		// Only closes from rest: posY must equal selectedRowIndex, and the state check keeps a
		// second call from restarting the move.
		if (state == 1 && this.posY == selectedRowIndex) {
			state = 0;
			this.updateLayout(state);
		}
	}

	/**
	 * Moves an outline down one row per symbol short of five; in every screen size both offsets
	 * are equal. At SMALL a count of 3 gives (5 - 3) * 12 = 24, and a count of 5 gives 0.
	 */
	private int getCellOffset(int type, int count) {
		int offset = 0;
		switch (type) {
		case 0:
		case 10:
			offset = (5 - count) * firstRowOffset;
			break;
		default:
			offset = (5 - count) * otherRowOffset;
			break;
		}
		return offset;
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		super.drawContent(canvas);

		// The timer flips highlightOn, so outlines appear on every other tick.
		if (highlightOn && cellTypes != null) {
			for (int i = 0; i < cellTypes.length; i++) {
				int cellType = cellTypes[i];
				int cellCount = cellCounts[i];
				int top = 0, left = 0, width = 0, height = 0;
				Paint paint = paint3;
				// Types 0 and 10 sit in their own column at x rowLabelY; other types fill a
				// three-wide grid. At SMALL, type 5 with count 3 lands in column (5 - 1) % 3 = 1
				// and row (5 - 1) / 3 = 1, giving left 136 + 71 = 207, top 8 + 50 + 24 = 82, size
				// 36 by 12.
				switch (cellType) {
				case 0:
				case 10:
					left = rowLabelY;
					break;
				default:
					left = columnStartX + columnSpacing * ((cellType - 1) % 3);
					break;
				}

				switch (cellType) {
				case 0:
					top = firstColumnMargin + getCellOffset(cellType, cellCount);
					break;
				case 10:
					top = secondColumnMargin + getCellOffset(cellType, cellCount);
					break;
				default:
					top = rowStartY + rowSpacing * ((cellType - 1) / 3)
							+ getCellOffset(cellType, cellCount);
					break;
				}

				switch (cellType) {
				case 0:
				case 10:
					width = cellWidth;
					break;
				default:
					width = cellInnerWidth;
					break;
				}

				switch (cellType) {
				case 0:
				case 10:
					height = cellHeight;
					break;
				default:
					height = cellInnerHeight;
					break;
				}

				// posX and posY are added, so the outlines move with the panel during the slide.
				canvas.drawRect(this.posX + left, this.posY + top, this.posX
						+ left + width, this.posY + top + height, paint);
			}

		}
	}

	@Override
	public final void handleEvent(Event e) {
		// Branches on the macro type and casts to the matching wrapper; each inner check compares
		// the target's key with a name given in this class.
		switch (e.getMacroType2()) {
		case 14:
			EventWrapper eventWrapper = (EventWrapper) e;

			switch (eventWrapper.getEventType2()) {
			case CLICK:
				if (eventWrapper.currentTarget.getKey().equals("Exit")) {
					this.getUnscaledWidth();
				}
				break;
			case SCHEDULE:
				if (eventWrapper.currentTarget.getKey().equals("selectedPayoutTimer")) {
					highlightOn = !highlightOn;
				}
				break;
			case FINISHED:
				if (eventWrapper.currentTarget.getKey().equals("Payouts Table") &&
					state == 0) {
					state = 1;
					// Spinning is enabled again only after the slide away has finished, not when
					// it starts.
					game.readyToSpin = true;
					game.headerPanel.verticalMap();

					if (cellTypes != null) {
						// Paired with the start in updateLayout(1). Both are guarded on cellTypes.
						selectedPayoutTimer.stop();
					}
					this.setVisible(false);
					this.game.showAmount(1);
				}
				break;
			}
			break;
		case 12:
            TouchEventWrapper touchWrapper = (TouchEventWrapper)e;
            if (touchWrapper.getEventType2() == TouchEventType.TOUCH_EVENT) {
                // Only a touch with pageIndex 0 closes the panel.
                switch (touchWrapper.pageIndex) {
                case 0:
                    this.getUnscaledWidth();
                    break;
                }
            }
			break;
		}
	}

	/**
	 * scale stays 2.0 for stateId 1 and becomes 0.0 otherwise; a stateId other than 0 or 1 keeps
	 * the previous start and end points.
	 */
	public final void updateLayout(int stateId) {
		float scale = 2.0F;
		switch (stateId) {
		case 1:
			bgImage.setBitmap(game.getBitmap(1), true,
					"DB_IMAGE_PAYOUT");
			this.setSize(bgImage.getBitmap().getWidth(), bgImage
					.getBitmap().getHeight());
			this.setVisible(true);
			// Centered horizontally. For example, stage 800 and background 600 give x = 100. The
			// path runs from end to start, so the panel slides down from above the screen to
			// selectedRowIndex.
			moveAnimation.setEnd((stage.stage.width - bgImage.width) / 2.0F, 0 - this.height, false);
			moveAnimation.setStart((stage.stage.width - bgImage.width) / 2.0F, this.selectedRowIndex, false);

			if (cellTypes != null) {
				selectedPayoutTimer.start();
			}
			break;
		case 0:
			// Start and end are swapped relative to case 1.
			moveAnimation.setStart((stage.stage.width - bgImage.width) / 2.0F, 0 - this.height, false);
			moveAnimation.setEnd((stage.stage.width - bgImage.width) / 2.0F, selectedRowIndex, false);
			// falls through
		default:
			scale = 0.0F;
			break;
		}
		// Both branches rebuild and start the same animation, so FINISHED arrives after either
		// move, and only state 0 makes the handler close the panel.
		moveAnimation.buildEventTypeMap();
		moveAnimation.startScaled(scale);
		this.setName("Pay outTable");
	}
}
