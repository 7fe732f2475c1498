package alnovio;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.SlotLinesData;
import com.telletia.farmslot.protocol.dataobjects.WinLineData;
import com.telletia.farmslot.screens.GameActivity;

import java.util.ArrayList;

/**
 * win lines
 *
 */
public final class WinLineOverlay extends GameScreenBase implements EventHandler {
	// states
	private static final int STATE_DEFAULT = 0;
	/**
	 * Each state's timers are started in setState; drawContent draws nothing extra in
	 * STATE_DEFAULT.
	 */
	private static final int STATE_SHOW_LINES = 1;
	private static final int STATE_ANIMATION = 2;
	private static final int STATE_INTERMEDIATE = 3;
	
	/**
	 * game elements
	 */
	private WinLineData[] winLines;
	/**
	 * Shown in both counters. In STATE_SHOW_LINES it is also the count of pay lines drawn,
	 * starting from layout line 0.
	 */
	private int displayedValue;
	private boolean showingAllLines;
	
	/**
	 * currently winning lines
	 */
	private int winIndex;
	/**
	 * Position in the blink pattern. It is reset to 0 on entering STATE_ANIMATION and on every
	 * move to the next win line.
	 */
	private int sequenceIndex;
	
	// constants
	// can be used to change amount of cell blinks for each icon
	private static int[] winPhaseFlags = new int[] {
		0, 1, 1, 0, 1, 1, 0, 1, 1 
	};
	
	/**
	 * Scatter blink pattern, with one entry per 230 ms tick of winSequenceTimer. 1 draws the cells
	 * and 0 only dims the rest. Nine entries give three off-on-on blinks, so one line stays 9 *
	 * 230 = 2070 ms before the next.
	 */
	private static final int[] fullPhaseFlags = new int[] {
		0, 1, 1, 0, 1, 1, 0, 1, 1 
	};
	
	// win effect state	
	private boolean soundPlayedZero, soundPlayedOne;
	/**
	 * Each effect plays at most once until these flags are cleared. That only happens when
	 * STATE_INTERMEDIATE is entered with skipAnimation set; otherwise they are set true and the
	 * blinks run silent.
	 */
	private boolean soundPlayedTwo, soundPlayedFull;
	
	// highlight color for scatter cells:
	private int winLineColor;
	
	// whether to skip the blinks animation:	
	private boolean skipAnimation;
	
	// state machine
	private int state;
	// previous state (restored by resume)
	private int previousState;
	
	// scale-related fields:
	// initialized:
	private int cellWidth, cellHeight, cellStepX, cellStepY;
	private int strokeWidth;
	private Paint linePaint;
	
	// board layout information (entries per column/row)
	private int rows, cols;
			
	private LinesBox topCounter;
	private LinesBox bottomCounter;
	
	// colors per line
	private int[] lineColors;
	
	private int layoutId;
	
	/**
	 * lines[k] holds the points of pay line k + 1. Each Point keeps the row in x and the column in
	 * y.
	 */
	private SlotLinesData layoutData;
	
	private ArrayList uniqueWinCells;
	private int[] allWinCells;
	
	/**
	 * One-shot timer behind the timed phases. handleEvent recognizes it by the name set below.
	 */
	private PeriodicTask showLinesTimer;
	/**
	 * Drives the blink steps; its SCHEDULE events advance sequenceIndex and winIndex.
	 */
	private PeriodicTask winSequenceTimer;
	
	/**
	 * constructor
	 * @param gt
	 */
	public WinLineOverlay(SlotGameTable gt, int boardRows, int boardColumns) {
		// super
		super(gt);
		
		// assign:
		rows = boardRows;
		cols = boardColumns;
		
		uniqueWinCells = new ArrayList();
		
		// default highlight color:
		winLineColor = Color.argb(255, 243, 179, 44);
				
		// initial state:
		state = STATE_DEFAULT;
		previousState = STATE_DEFAULT;
		
		// layout id
		layoutId = game.getTableData2().slotType;
		
		// layout data
		layoutData = AppManager.getInstance2().getStringTable().getSlotLines(layoutId);
		
		// colors:
		lineColors = new int[] {
			Color.argb(255, 215, 36, 36),
			Color.argb(255, 247, 22, 154),
			Color.argb(255, 134, 23, 16),
			Color.argb(255, 189, 24, 219),
			Color.argb(255, 32, 217, 204),
			Color.argb(255, 208, 169, 33),
			Color.argb(255, 15, 137, 58),
			Color.argb(255, 8, 152, 212),
			Color.argb(255, 212, 209, 15),
			Color.argb(255, 143, 184, 0),
			Color.argb(255, 196, 124, 0),
			Color.argb(255, 173, 194, 0),
			Color.argb(255, 37, 192, 132),
			Color.argb(255, 183, 58, 255),
			Color.argb(255, 255, 162, 80),
			Color.argb(255, 36, 113, 255),
			Color.argb(255, 255, 99, 9),
			Color.argb(255, 121, 180, 59),
			Color.argb(255, 217, 130, 48),
			Color.argb(255, 255, 78, 195),
			Color.argb(255, 255, 78, 43),
			Color.argb(255, 93, 43, 255),
			Color.argb(255, 115, 255, 39),
			Color.argb(255, 37, 210, 10),
			Color.argb(255, 36, 128, 241)
		};
		
		// touch interaction enabled:
		touchEnabled = true;
		
		// lines boxes:
		topCounter = new LinesBox(gt, true);
		
		bottomCounter = new LinesBox(gt, false);
		
		// show lines timer:
		showLinesTimer = new PeriodicTask(true);
		// handleEvent compares against these exact names, so renaming a timer needs the matching
		// string there too.
		showLinesTimer.setName("showLinesTimer");
		showLinesTimer.addListener(EventType.FINISHED, this);
		
		// win sequence task
		winSequenceTimer = new PeriodicTask(true);
		winSequenceTimer.setName("winSequenceTimer");
		winSequenceTimer.addListener(EventType.SCHEDULE, this);
	}
	
	// private method
	private int getColor(int lineIndex) {
		// Colors repeat every 25 lines: line index 27 takes the color at index 2.
		return lineColors == null ? Color.WHITE : lineColors[lineIndex % lineColors.length]; 
	}
			
	/**
	 * stops both timers and resets the state
	 */
	public void getUnscaledWidth() {
		// check:
		if (showLinesTimer != null && showLinesTimer.isRunning()) {
			// Unlike setState(STATE_DEFAULT), this leaves previousState as it was and does not
			// mark the win timer's start.
			showLinesTimer.stop();
		}
		
		// check:
		if (winSequenceTimer != null && winSequenceTimer.isRunning()) {
			winSequenceTimer.stop();
		}
		
		// set state:
		state = STATE_DEFAULT;
	}
		
	/**
	 * custom drawing:
	 */
	@Override
	protected void drawContent(Canvas c) {
		// switch on state:
		switch (state) {
			// show all lines (after counter is clicked)
			case STATE_SHOW_LINES:
				// draw:
				for (int i = 0; i < displayedValue; i++) {
					// i is a layout line index, so a value of 3 draws the first three pay lines
					// whichever ones won.
					drawWinLine(c, i, linePaint);
				}
				
				break;
			// animation
			case STATE_ANIMATION:
				if (winLines != null) {
					// check:
					if (game.freeSpinsActive && !game.miniGameActive) {
						// In free spins outside a mini game, setState does not start the blink
						// timer, so nothing is drawn here.
						break;
					}
					
					// dim the other cells:	
					drawEmptyCells(c, winLines[winIndex].symbolPositions);
					
					// check:
					if (winLines[winIndex].isScatter) {
						// sequence based system:
						if (fullPhaseFlags[sequenceIndex] == 1) {
							// play sound at the last step:
							if (soundPlayedFull == false && sequenceIndex == fullPhaseFlags.length - 1) {
								// sound flag
								soundPlayedFull = true;
								
								// full scatter sound
								game.playEffect(GameActivity.soundScatterAnimation, false);
							}
							
							// draw all icon symbols:	
							for (int i = 0; i < winLines[winIndex].symbolPositions.length; i++) {
								// fill:
								drawCell(c, winLines[winIndex].symbolPositions[i], winLineColor, linePaint);
							}
						}
					}
					// regular line win
					else {
						// sequence based system:
						if (winPhaseFlags[sequenceIndex] == 1) {
							// check:
							switch (winLines[winIndex].symbol) {
								// wild
								case 0:
									// play sound:
									if (soundPlayedZero == false) {
										// play sound
										soundPlayedZero = true;
										
										// wild animation:
										game.playEffect(GameActivity.soundWildAnimation, false);
									}
									
									break;
								// bonus
								case 1:
									// play sound:
									if (soundPlayedOne == false) {
										// play sound
										soundPlayedOne = true;
										
										// bonus animation:
										game.playEffect(GameActivity.soundBonusAnimation, false);
									}
									 
									break;	
								// high 2
								case 2:
									// play sound:
									if (soundPlayedTwo == false) {
										// play sound
										soundPlayedTwo = true;
										
										// icon animation:
										game.playEffect(GameActivity.soundIconAnimation, false);
									}
									
									break;
								// other symbols:
								default:
									// play sound:
									if (soundPlayedZero == false && winLines[winIndex].highlighted) {
										// play sound
										soundPlayedZero = true;
										
										// wild animation:
										game.playEffect(GameActivity.soundWildAnimation, false);
									}
									
									break;
							}
							
							// line index
							int lineIndex = Integer.parseInt(winLines[winIndex].id) - 1;
							
							// Cell positions are row * 5 + column, e.g. 7 is row 1, column 2.
							// These lines assume five columns.
							int[] winCells = winLines[winIndex].symbolPositions;
														
							// line points:
							Point[] ptLines = layoutData.lines[lineIndex];
							
							// paint:
							Paint p = linePaint;
							// The color comes from the zero-based pay line index (id minus one),
							// matching what drawWinLine uses for the same line.
							p.setColor(getColor(lineIndex));
							
							// loop:
							for (int i = 0; i < winCells.length; i++) {
								drawCell(c, winCells[i], getColor(lineIndex), p);
							}
							
							// first cell position (5 columns):
							int firstRow = winCells[0] / 5;
							// The lead-in runs at mid-height from the stage's left edge to the
							// left edge of the first winning cell.
							int firstCol = winCells[0] % 5;
							
							// line from the left edge to the first cell:
							c.drawLine(getStageX(), getStageY() + cellStepY * firstRow + cellHeight * 0.5f, getStageX() + firstCol * cellStepX, getStageY() + firstRow * cellStepY + cellHeight * 0.5f, p);
							
							// connect the winning cells:
							float xpos1 = 0, ypos1 = 0, xpos2 = 0, ypos2 = 0;
							// index1 and index2 are rows, and a positive difference means the next
							// cell is higher. Each case leaves and enters the cells at their edges
							// so the connector does not cross the highlighted boxes. A row
							// difference outside -2..2 reuses the previous segment's coordinates.
							int index1, index2;
							int col1, col2;
							// One connector per adjacent pair; a single winning cell gets none.
							for (int i = 0; i < winCells.length - 1; i++) {
								index1 = winCells[i] / 5;
								index2 = winCells[i + 1] / 5;
								col1 = winCells[i] % 5;
								col2 = winCells[i + 1] % 5;
								switch (index1 - index2) {
									// pos
									case 1:
										xpos1 = col1 * cellStepX + cellWidth * 0.7f;
										ypos1 = index1 * cellStepY;
										xpos2 = col2 * cellStepX;
										ypos2 = index2 * cellStepY + cellHeight * 0.7f;
										break;
									case 2:
										xpos1 = col1 * cellStepX + cellWidth * 0.7f;
										ypos1 = index1 * cellStepY;
										xpos2 = col2 * cellStepX + cellWidth * 0.3f;
										ypos2 = index2 * cellStepY + cellHeight;
										break;
									// neg
									case -1:
										xpos1 = col1 * cellStepX + cellWidth;
										ypos1 = index1 * cellStepY + cellHeight * 0.7f;
										xpos2 = col2 * cellStepX + cellWidth * 0.3f;
										ypos2 = index2 * cellStepY;
										break;
									case -2:
										xpos1 = col1 * cellStepX + cellWidth * 0.7f;
										ypos1 = index1 * cellStepY + cellHeight;
										xpos2 = col2 * cellStepX + cellWidth * 0.3f;
										ypos2 = index2 * cellStepY;
										break;
									// zero
									case 0:
										xpos1 = col1 * cellStepX + cellWidth;
										ypos1 = index1 * cellStepY + cellHeight * 0.5f;
										xpos2 = col2 * cellStepX;
										ypos2 = index1 * cellStepY + cellHeight * 0.5f;
										break;
								}
								
								c.drawLine(getStageX() + xpos1, getStageY() + ypos1, getStageX() + xpos2, getStageY() + ypos2, p);
							}
							
							// rest of the line after the winning cells:
							for (int i = winCells.length - 1; i < ptLines.length - 1; i++) {
								switch (ptLines[i].x - ptLines[i + 1].x) {
									case 1:
										// check:
										if (i == winCells.length - 1) {
											// fill:
											xpos1 = cellStepX * ptLines[i].y + cellWidth * 1.0f;
											ypos1 = cellStepY * ptLines[i].x + cellHeight * 0.0f;
										}
										else {
											// fill:
											xpos1 = cellStepX * ptLines[i].y + cellWidth * 0.5f;
											ypos1 = cellStepY * ptLines[i].x + cellHeight * 0.5f;
										}
										
										break;
									case -1:
										// check:
										if (i == winCells.length - 1) {
											// fill:
											xpos1 = cellStepX * ptLines[i].y + cellWidth * 1.0f;
											ypos1 = cellStepY * ptLines[i].x + cellHeight * 1.0f;
										}
										else {
											// fill:
											xpos1 = cellStepX * ptLines[i].y + cellWidth * 0.5f;
											ypos1 = cellStepY * ptLines[i].x + cellHeight * 0.5f;
										}
										
										break;
									case -2:
										// check:
										if (i == winCells.length - 1) {
											// fill:
											xpos1 = cellStepX * ptLines[i].y + cellWidth * 0.7f;
											ypos1 = cellStepY * ptLines[i].x + cellHeight * 1.0f;
										}
										else {
											// fill:
											xpos1 = cellStepX * ptLines[i].y + cellWidth * 0.5f;
											ypos1 = cellStepY * ptLines[i].x + cellHeight * 0.5f;
										}
										
										break;
									case 2:
										// check:
										if (i == winCells.length - 1) {
											// fill:
											xpos1 = cellStepX * ptLines[i].y + cellWidth * 0.7f;
											ypos1 = cellStepY * ptLines[i].x + cellHeight * 0.0f;
										}
										else {
											// fill:
											xpos1 = cellStepX * ptLines[i].y + cellWidth * 0.5f;
											ypos1 = cellStepY * ptLines[i].x + cellHeight * 0.5f;
										}
										
										break;
									case 0:
										// check:
										if (i == winCells.length - 1) {
											// fill:
											xpos1 = cellStepX * ptLines[i].y + cellWidth * 1.0f;
											ypos1 = cellStepY * ptLines[i].x + cellHeight * 0.5f;
										}
										else {
											// fill:
											xpos1 = cellStepX * ptLines[i].y + cellWidth * 0.5f;
											ypos1 = cellStepY * ptLines[i].x + cellHeight * 0.5f;
										}
										
										break;
								}
								
								// fill:
								c.drawLine(getStageX() + xpos1, getStageY() + ypos1, getStageX() + (ptLines[i + 1].y) * cellStepX + cellWidth * 0.5f, getStageY() + (ptLines[i + 1].x) * cellStepY + cellHeight * 0.5f, p);
							}
							
							// check:
							if (winCells.length < 5) {
								// fill:
								c.drawLine(getStageX() + (ptLines[ptLines.length - 1].y) * cellStepX + cellWidth * 0.5f, getStageY() + (ptLines[ptLines.length - 1].x) * cellStepY + cellHeight * 0.5f, getStageX() + (ptLines[ptLines.length - 1].y) * cellStepX + cellWidth, getStageY() + (ptLines[ptLines.length - 1].x) * cellStepY + cellHeight * 0.5f, p);
							}
						}
					}
				}
				
				break;
			// show all lines
			case STATE_INTERMEDIATE:
				// dim the other cells:	
				drawEmptyCells(c, allWinCells);
				
				// check:
				if (showingAllLines) {
					// draw:
					for (int i = 0; winLines != null && i < winLines.length; i++) {
						// scatter case:
						if (winLines[i].isScatter) {
							// Scatter wins have no pay line to draw; they are shown in the second
							// phase below.
							continue;
						}
						
						// draw:
						drawWinLine(c, Integer.parseInt(winLines[i].id) - 1, linePaint);
					}
				}
				// scatter case:
				else {
					// show wins:
					for (int i = 0; i < winLines.length; i++) {
						if (winLines[i].isScatter) {
							// dim the other cells:	
							drawEmptyCells(c, winLines[i].symbolPositions);
							
							// fill scatter background:
							linePaint.setColor(winLineColor);
							
							// draw symbol positions:
							for (int k = 0; k < winLines[i].symbolPositions.length; k++) {
								// fill:
								drawCell(c, winLines[i].symbolPositions[k], winLineColor, linePaint);
							}
						}
					}
				}
				
				break;
		}
		
		// super
		super.drawContent(c);
	}
	
	// private method:
	private void drawEmptyCells(Canvas c, int[] winPositions) {
		// flag
		boolean found;
		
		// dim the cells that are not in the list:	
		paint.setColor(0x60000000);
		paint.setStyle(Paint.Style.FILL);
		// Each dim rectangle reaches up to the bottom of the row above and down to the top of the
		// row below, so gaps between rows are dimmed too. With cellHeight 55 and cellStepY 56, row
		// 1 spans 55 to 112. Cells here are numbered row * cols + column.
		for (int currentRow = 0; currentRow < rows; currentRow++) {
			for (int currentCol = 0; currentCol < cols; currentCol++) {
				// reel:		
				found = false;
				for (int i = 0; i < winPositions.length; i++) {
					// match:
					if (currentRow * cols + currentCol == winPositions[i]) {
						found = true;
						break;
					}
				}
				
				// check:
				if (found == false) {
					// fill, auto-fit gaps:
					c.drawRect(getStageX() + cellStepX * currentCol, getStageY() + (currentRow > 0 ? ((currentRow - 1) * cellStepY + cellHeight) : 0), getStageX() + cellWidth + cellStepX * currentCol, getStageY() + (currentRow < rows - 1 ? cellStepY : cellHeight) + cellStepY * currentRow, paint);
				}
			}
		}
	}
	
	// private method
	private void setWinIndex(int newIndex) {
		// assign:
		winIndex = newIndex;
		
		// wrap around:	
		if (winIndex >= winLines.length) {
			// reset:
			winIndex = 0;
		}
	}
	
	/**
	 * state mechanism
	 */
	public void suspend() {
		// cache
		previousState = state;
		
		// inactivate
		setState(STATE_DEFAULT);
	}
	
	/**
	 * Re-enters the cached state through setState, so its timers restart from the beginning. For
	 * STATE_ANIMATION that means the first win line again.
	 */
	public void resume() {
		// reset
		setState(previousState);
	}
	
	/**
	 * state mechanism
	 * @param newState
	 */
	public void setState(int newState) { 
		// cache:
		previousState = state;
		
		// set:
		state = newState;
		
		// check:
		switch (state) {
			// do nothing
			case STATE_DEFAULT:
				// cancel
				if (winSequenceTimer != null) {
					// stop
					winSequenceTimer.stop();
					
					// mark
					winSequenceTimer.markStart(); 
				}
				
				break;
			case STATE_SHOW_LINES:
				// check:
				if (showLinesTimer.isRunning()) {
					showLinesTimer.stop();
				}
				
				// show 1.5 sec, once:
				showLinesTimer.setSchedule(1000 + 500, 1);
				
				// start immediately
				showLinesTimer.start();
				
				break;
			// Always resets to the first line and first blink step, even when free spins keep the
			// timer from starting.
			case STATE_ANIMATION:
				// init
				sequenceIndex = 0;
				
				// reset to first one:
				setWinIndex(0);
				
				// for free spins, dont use:
				if (game.freeSpinsActive && !game.miniGameActive) {
					break;
				}
				
				// start
				winSequenceTimer.setSchedule(230L, 0);
				
				// start
				winSequenceTimer.start();
				
				break;
			// With skipAnimation the sound flags are cleared so the effects can play during the
			// blinks. Otherwise all are marked played and the blinks run silent.
			case STATE_INTERMEDIATE:
				// play full set now:
				if (skipAnimation) {
					// init:	
					soundPlayedZero = false;
					soundPlayedOne = false;
					soundPlayedTwo = false;
					soundPlayedFull = false;
				}
				// mark sounds as already played:
				else {
					// init:	
					soundPlayedZero = true;
					soundPlayedOne = true;
					soundPlayedTwo = true;
					soundPlayedFull = true;
				}
				
				// show all lines
				showingAllLines = true;
				
				// cancel:
				if (showLinesTimer.isRunning()) {
					showLinesTimer.stop();
				}
				
				// collect unique win cells:
				uniqueWinCells.clear();
				
				// calc win cells:
				for (int i = 0; i < winLines.length; i++) {
					// sync:
					for (int k = 0; k < winLines[i].symbolPositions.length; k++) {
						// assign:
						Integer cellIndex = winLines[i].symbolPositions[k];
						
						// dont allow:
						if (uniqueWinCells.contains(cellIndex)) {
							continue;
						}
						
						// add win cell:
						uniqueWinCells.add(cellIndex);
					}
				}
				
				// Union of all winning positions without duplicates, in first-seen order: lines
				// {0, 1, 2} and {0, 6, 2} give {0, 1, 2, 6}.
				allWinCells = new int[uniqueWinCells.size()];
				
				// fill:	
				for (int i = 0; i < uniqueWinCells.size(); i++) {
					allWinCells[i] = (Integer) uniqueWinCells.get(i);
				}
				
				// show non-scatter wins now:
				// 2 seconds for regular phase, 0.75 sec for free-spins
				showLinesTimer.setSchedule(game.freeSpinsActive ? 750 : 2000, 1);
				
				// start immediately
				showLinesTimer.start();
				
				break;
		}
	}
	
	/**
	 * shows value in both boxes
	 * @param value
	 */
	public void showWinAmount(int value, boolean useState) {
		// assign:
		displayedValue = value;
		
		// adjust display state
		if (useState) {
			// SHOW_LINES lasts 1.5 s, after which the FINISHED handler returns to STATE_DEFAULT.
			setState(STATE_SHOW_LINES);
		}
		
		topCounter.setCount(String.valueOf(value));
		bottomCounter.setCount(String.valueOf(value));
	}
	
	/**
	 * sets win lines, clears old ones
	 * @param newWinLines
	 */
	public void setWinLines(WinLineData[] newWinLines) {
		// Keeps the given array as is. allWinCells is rebuilt only when STATE_INTERMEDIATE is next
		// entered.
		winLines = newWinLines;
	}
	
	/**
	 * sets counter visibility
	 * @param value
	 */
	public void setCounterVisible(boolean value) {
		// set both:
		topCounter.setShown(value);
		bottomCounter.setShown(value);
	}
	
	/**
	 * draws the given pay line
	 * @param canvas
	 * @param lineIndex
	 * @param paint
	 */
	private void drawWinLine(Canvas canvas, int lineIndex, Paint paint) {
		// paint:
		paint.setColor(getColor(lineIndex));
		
		// line points:
		Point[] ptLines = layoutData.lines[lineIndex];
		
		// Each line starts at the stage's left edge and ends at the header panel's right edge,
		// passing through cell centers.
		canvas.drawLine(getStageX(), getStageY() + ptLines[0].x * cellStepY + cellHeight * 0.5f, getStageX() + (ptLines[0].y * cellStepX) + cellWidth * 0.5f, getStageY() + ptLines[0].x * cellStepY + cellHeight * 0.5f, paint);
		
		// fill:
		for (int i = 0; i < ptLines.length - 1; i++) {
			canvas.drawLine(getStageX() + (ptLines[i].y * cellStepX) + cellWidth * 0.5f, getStageY() + ptLines[i].x * cellStepY + cellHeight * 0.5f, getStageX() + (ptLines[i + 1].y * cellStepX) + cellWidth * 0.5f, getStageY() + ptLines[i + 1].x * cellStepY + cellHeight * 0.5f, paint);
		}
		
		// to the right edge:
		canvas.drawLine(getStageX() + (ptLines[ptLines.length - 1].y * cellStepX) + cellWidth * 0.5f, getStageY() + ptLines[ptLines.length - 1].x * cellStepY + cellHeight * 0.5f, game.headerPanel.width + getStageX(), getStageY() + ptLines[ptLines.length - 1].x * cellStepY + cellHeight * 0.5f, paint);
	}
	
	/**
	 * draws cell with given index
	 * @param index
	 */
	private void drawCell(Canvas canvas, int index, int color, Paint paint) {
		// fill:
		paint.setColor(color);
		
		// indices (5 columns):
		int col = index % 5;
		// Assumes five columns, as the animation drawing does.
		int row = index / 5;
		
		// fill:
		canvas.drawRect(getStageX() + cellStepX * col, getStageY() + cellStepY * row, getStageX() + cellWidth + col * cellStepX, getStageY() + cellHeight + row * cellStepY, paint);
	}
	
	/**
	 * whether to skip the animation
	 * @param value
	 */
	public void setSkipAnimation(boolean value) {
		skipAnimation = value;
	}

	/**
	 * overridden, internal events
	 */
	@Override
	public void handleEvent(Event event) {
		// check macro
		switch (event.getMacroType2()) {
			// Only macro type 14 is handled; other events are ignored.
			case 14: {
				// cast:
				EventWrapper holder = (EventWrapper) event;
				
				// check:
				switch (holder.getEventType2()) {
					// finished:
					case FINISHED: {
						// timer:
						if (holder.currentTarget.getKey().equals("showLinesTimer")) {
							// check:
							switch (state) {
								// 1
								case STATE_SHOW_LINES:
									// check for game-state
									setState(STATE_DEFAULT);
									
									break;
								// In free spins this is two 750 ms phases, all pay lines then
								// scatter cells, before the blinks start. In the basic game it
								// goes to the blinks after the single 2 s phase.
								case STATE_INTERMEDIATE:
									// free spins?
									if (game.freeSpinsActive) {
										// check:
										if (showingAllLines) {
											// switch to the scatter phase:
											showingAllLines = false;
											
											// one more time
											showLinesTimer.setSchedule(750, 1);
											
											// start immediately
											showLinesTimer.start();
										}
										else {
											// check game-state
											setState(STATE_ANIMATION);
											
											// valid:
											if (showLinesTimer != null) {
												// mark
												showLinesTimer.markStart();
											}
										}
									}
									// basic game
									else {
										// check game-state
										setState(STATE_ANIMATION);
										
										// valid:
										if (showLinesTimer != null) {
											// mark
											showLinesTimer.markStart();
										}
									}
									
									break;
							}
						}
							
						break;
					}	
					// change win index and reset sequence
					case SCHEDULE: {
						// sequence:
						if (holder.currentTarget.getKey().equals("winSequenceTimer")) {
							// game data:
							if (winLines != null) {
								// winning cell index
								sequenceIndex++;
								
								// sequence length for scatter or regular lines:
								int maxIndex = winLines[winIndex].isScatter ? fullPhaseFlags.length : winPhaseFlags.length;
								
								// end of list:
								if (sequenceIndex == maxIndex) {
									// reset index:
									sequenceIndex = 0;
																	
									// set:
									setWinIndex(winIndex + 1);
								}
								
								// next line: advance the counter
								if (sequenceIndex == 0) {
									// sequenceIndex is 0 here only right after moving to the next
									// line, including the wrap from the last line back to the
									// first. So the header counter counts lines shown.
									HeaderInfo info = game.headerPanel.info;
									info.counter.setValue(info.counterView, info.counter.value + 1, info.counterStyle);
								}
							}
						}
						
						break;
					}
				}
				
				break;
			}	
		}
	}
	
	/**
	 * overridden, touch
	 */
	@Override
	public boolean handleEvent(TouchEventWrapper wrapper) {
		// check both counters:
		boolean hit1 = topCounter != null ? topCounter.handleEvent(wrapper) : false;
		
		// second
		boolean hit2 = bottomCounter != null ? bottomCounter.handleEvent(wrapper) : false;
		
		// cancel event if counter got hit:
		return hit1 || hit2;
	}

	/**
	 * overridden
	 */
	@Override
	public void getUnscaledHeight() {
		// add lines counter children components:
		addChild((Component) topCounter);
		addChild((Component) bottomCounter);
	}

	/**
	 * overridden, layout
	 */
	@Override
	public void updateContent(ScreenSize2 size) {
		// adjust coordinates first:
		// update:
		setSize(game.headerPanel.width, game.headerPanel.height);
		
		// line stroke width by screen size:
		switch (horizontalMap()[AppManager.getInstance2().getScreenHelper().screenSize.ordinal()]) {
			// Thicker strokes for larger screens; unmapped sizes get 6.
			case 1:
				strokeWidth = 2;
				break;
			case 2:
				strokeWidth = 3;
				break;
			case 3:
			case 4:
				strokeWidth = 4;
				break;
			default:
				strokeWidth = 6;
				break;
		}
		
		// cell metrics by screen size:
		switch (horizontalMap()[AppManager.getInstance2().getScreenHelper().screenSize.ordinal()]) {
			// Step minus size is the gap between cells, e.g. 3 px across and 1 px down on the
			// smallest size. Unmapped sizes leave the previous metrics in place.
			case 1:
				cellWidth = 52; cellHeight = 55;
				cellStepX = 55; cellStepY = 56;
				
				break;
			case 2:
				cellWidth = 69; cellHeight = 71;
				cellStepX = 75; cellStepY = 74;
				
				break;
			case 3:
				cellWidth = 108; cellHeight = 113;
				cellStepX = 114; cellStepY = 116;
				
				break;
			case 4:
				cellWidth = 118; cellHeight = 122;
				cellStepX = 124; cellStepY = 124;
				
				break;
			case 5:
				cellWidth = 163; cellHeight = 170;
				cellStepX = 172; cellStepY = 173;
				
				break;
		}

		// create pen:	
		linePaint = new Paint();
		// Stroke style, so drawCell with this paint outlines a cell rather than filling it.
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(strokeWidth);
		
		// screen relative
		layoutState.setTargets(AnchorTarget.SCREEN, AnchorTarget.SCREEN);
		
		// anchor it to screen now:
		layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);
		
		// position:
		topCounter.applyAnchor(0.0F - width - stage.offsetX, game.headerPanel.winLineController.getStageY() + (game.headerPanel.winLineController.height - height) / 2.0F);
		
		// anchor it to screen now:
		layoutState.setAlignments(HorizontalAlign.RIGHT, VerticalAlign.TOP);
		
		// position:
		bottomCounter.applyAnchor(0.0F - width - stage.offsetX, game.headerPanel.winLineController.getStageY() + (game.headerPanel.winLineController.height - height) / 2.0F);
	}
	
	/**
	 * Maps ScreenSize2 ordinals to 1..5 for the switches in updateContent. Constants missing from
	 * the enum are skipped through NoSuchFieldError and stay 0, landing in the default branches.
	 */
	private static int[] sizeSwitchMap;
	
	// private method
	private static int[] horizontalMap() {
		// lazy
		if (sizeSwitchMap == null) {
			// fill
			int[] local = new int[ScreenSize2.values().length];
			
			// in-place fill:
			try { local[ScreenSize2.LARGE.ordinal()] = 3; } catch (NoSuchFieldError e) {}
			try { local[ScreenSize2.MEDIUM.ordinal()] = 2; } catch (NoSuchFieldError e) {}
			try { local[ScreenSize2.SMALL.ordinal()] = 1; } catch (NoSuchFieldError e) {}
			try { local[ScreenSize2.XX_LARGE.ordinal()] = 5; } catch (NoSuchFieldError e) {}
			try { local[ScreenSize2.X_LARGE.ordinal()] = 4; } catch (NoSuchFieldError e) {}

			// assign
			sizeSwitchMap = local;
		}
		
		// instance
		return sizeSwitchMap;
	}
}
