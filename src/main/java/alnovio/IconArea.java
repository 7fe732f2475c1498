/*
 * Draws the slot symbol grid from a flat cell array and highlights and animates the cells on
 * winning lines. Cells are filled from elsewhere, and drawing is skipped until the first one
 * exists. Cell size and spacing are picked per screen size class in updateContent, and drawContent
 * uses them to place each icon. highlightWinLines redoes its work only when the selected line
 * changes.
 */
package alnovio;

import android.graphics.Canvas;

import com.telletia.farmslot.protocol.dataobjects.WinLineData;

import java.util.ArrayList;

public final class IconArea extends ChildContainer {
	private SlotGameTable gameContext;
	/**
	 * Integer.MIN_VALUE means no line is selected, so the first call with any real index always
	 * counts as a change.
	 */
	int activeLineIndex = Integer.MIN_VALUE;
	WinLineData[] winLines;

	IconsManager iconController;
	/**
	 * Row-major cells: index = row * 5 + col.
	 */
	SlotCell[] cells = new SlotCell[25];
	int cellSpacing;
	float cellWidth, cellHeight;

	public IconArea(SlotGameTable ctx) {
		super(ctx);
		setName("Icon Area");

		gameContext = ctx;
		ArrayList skins = null;
		skins = (ArrayList) this.gameContext.activity2.getResourceBundles();
		iconController = new IconsManager(gameContext, skins);
	}

	@Override
	public void cancel() {
		super.cancel();
		iconController.dispose();
	}

	@Override
	protected void drawContent(Canvas c) {
		if (cells[0] == null) {
			return;
		}
		int rows = 5, cols = 5;
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				SlotCell cell = cells[(row * cols + col)];
				Component icon;
				if (cell.highlighted) {
					// Highlighted cells draw their animation for the cell's index; others draw the
					// static image.
					icon = (Component) cell.icon.animations
							.get(cell.index);
				} else {
					icon = (Component) cell.icon.images
							.get(cell.index);
				}
				layoutState.setTargets(AnchorTarget.PARENT,
						AnchorTarget.PARENT);

				this.layoutState.setAlignments(HorizontalAlign.LEFT,
						VerticalAlign.TOP);
				icon.alignment = 20;
				// Example with LARGE sizes: column 2, row 1 is drawn at x = (108 + 6) * 2 = 228, y
				// = 116.
				icon.applyAnchor((cellWidth + cellSpacing) * col,
						cellHeight * row);

				icon.obtainStagePosition2(this);

				icon.draw(c);
			}
		}
	}

	public void highlightWinLines(int[][] lines, int lineIndex, int reelIndex) {
		if (lines == null) {
			activeLineIndex = Integer.MIN_VALUE;
			return;
		}

		int newIndex = (lineIndex < lines.length) ? lineIndex : 0;

		if (this.activeLineIndex != newIndex) {
			activeLineIndex = newIndex;
			clearWinHighlight();
			for (int i = 0; i < lines[activeLineIndex].length; i++) {
				// Example: reelIndex 0 with positions {0, 6, 12} highlights cells 0, 6 and 12.
				cells[(reelIndex * 2 + lines[activeLineIndex][i])].highlighted = true;
			}
			// restart the animation of every symbol on a winning line that is not playing
			for (WinLineData line : winLines) {
				for (int i = 0; i < line.symbolPositions.length; i++) {
					SlotCell slotCell = cells[(line.symbolPositions[i] + reelIndex
							* 2)];
					FrameSequence frames = (FrameSequence) slotCell.icon.animations
							.get(slotCell.index);
					if (!frames.isRunning()) {
						// Animations already running are left alone, so cells on several lines do
						// not restart mid-loop.
						frames.looping = true;
						frames.frameIndex = 0;
						frames.start();
					}
				}
			}
		}
	}

	@Override
	public void getUnscaledHeight() {
	}

	@Override
	public void updateContent(ScreenSize2 level) {
		// A screen size not listed here keeps the previous metrics, which start at 0.
		switch (level) {
		case LARGE:
			cellWidth = 108;
			cellHeight = 116;
			cellSpacing = 6;
			break;
		case MEDIUM:

			cellWidth = 70;
			cellHeight = 74;
			cellSpacing = 5;
			break;
		case SMALL:

			cellWidth = 52;
			cellHeight = 56;
			cellSpacing = 3;
			break;
		case X_LARGE:
			cellWidth = 116;
			cellHeight = 124;
			cellSpacing = 8;
			break;
		case XX_LARGE:
			cellWidth = 162;
			cellHeight = 173;
			cellSpacing = 10;
			break;
		}

	}

	private void clearWinHighlight() {
		for (int i = 0; i < cells.length; i++) {
			// Every slot is read, so this expects all 25 cells to be filled.
			cells[i].highlighted = false;
		}
	}
}
