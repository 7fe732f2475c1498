/*
 * Builds and lays out the slot game's bottom control bar and turns its button clicks into game
 * actions. The bar holds lines, coins, bet-max and spin items and a free-spin item and window
 * placed over the bet-max and spin slots. The construction hook getUnscaledHeight must run before
 * updateContent, since it creates the item list that layout reads. The item texts are the only
 * store of the current lines and coins, so the getters parse them back. setState chooses between
 * normal play and free-spin mode.
 */
package alnovio;

import android.graphics.Color;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.GameActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class BottomBar extends GameScreenBase implements EventHandler {
	private BitmapComponent background = new BitmapComponent(stage);
	/**
	 * Package-visible so BottomBarItems can read them when it builds the layout list.
	 */
	BottomBarItem coinsItem, linesItem, spinItem, betMaxItem;
	private ArrayList barItems;
	/**
	 * state 1 means normal play; any other value selects free-spin mode in updateBarState.
	 */
	private int barItemsWidth, state;
	private BottomBarItem freeSpinItem;
	private FreeSpinWindow freeSpinWindow;

	public BottomBar(SlotGameTable ctx) {
		super(ctx);

		background.setBitmap(game.getBitmap(7), true,
				"");
		setSize(
				AppManager.getInstance2().getScreenHelper().scaleX,
				background.getBitmap().getHeight());

		linesItem = new BottomBarItem(game, 1);
		linesItem.setName(
				"LINES_BAR_ITEM");
		linesItem.setTextColor(Color.argb(255, 0x67, 0xe6, 0xff));
		linesItem.addListener(EventType.CLICK, this);

		coinsItem = new BottomBarItem(game, 2);
		coinsItem.setName(
				"COINS_BAR_ITEM");
		coinsItem.setTextColor(Color.argb(255, 0x67, 0xe6, 0xff));
		coinsItem.addListener(EventType.CLICK, this);

		betMaxItem = new BottomBarItem(game, 3);
		betMaxItem.setName(
				"BETMAX_BAR_ITEM");
		betMaxItem.setTextColor(Color.argb(255, 0x67, 0xe6, 0xff));
		betMaxItem.addListener(EventType.CLICK, this);
		
		spinItem = new BottomBarItem(game, 4);
		spinItem.setName(
				"SPIN_BAR_ITEM");
		spinItem.setTextColor(Color.argb(255, 0xab, 0xff, 0x29));
		spinItem.addListener(EventType.CLICK, this);
		
		freeSpinItem = new BottomBarItem(game, 5);
		freeSpinItem.setName(
				"FREESPIN_BAR_ITEM");
		freeSpinItem.setTextColor(Color.argb(255, 0xab, 0xff, 0x29));
		freeSpinItem.addListener(EventType.CLICK, this);
		freeSpinItem.setVisible(false);
		
		freeSpinWindow = new FreeSpinWindow(game);
		freeSpinWindow.setName(
				"FREESPINS_LEFT_WINDOW");
		freeSpinWindow.setVisible(false);

		setName("Bottom bar");
	}

	@Override
	public void getUnscaledHeight() {
		addChild(background);
		// Only the four regular items go in this list; the free-spin window and item are added
		// last so they draw over the items they share a position with.
		barItems = new BottomBarItems(this);
		for (Object item : barItems) {
			addChild((Component) item);
		}
		addChild((Component) freeSpinWindow);
		addChild((Component) freeSpinItem);
	}

	@Override
	public void updateContent(ScreenSize2 level) {
		barItemsWidth = 0;
		for (Iterator iterator2 = barItems.iterator(); iterator2.hasNext();) {
			Component item = (Component) iterator2.next();
			barItemsWidth += item.width;
		}
		float density = stage.offsetX;
		// A negative stage offset shrinks the usable width by twice its size.
		float xOffset = density < 0 ? 2 * density : 0.0f;
		// Centers the items vertically in the background, using the first item's height for all of
		// them.
		int topY = (int) ((background.height
				- ((BottomBarItem) barItems.get(0)).height) / 2.0f);
		int width = (int) (game.getSceneWidth() + xOffset);
		// the free space is split evenly before, between and after the items
		int leftX = (width - barItemsWidth) / (barItems.size() + 1);

		this.layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
		this.layoutState.setAlignments(HorizontalAlign.LEFT,
				VerticalAlign.TOP);
		for (int i = 0; i < barItems.size(); i++) {
			BottomBarItem item = (BottomBarItem) barItems.get(i);
			if (i == 0) {
				item.applyAnchor(leftX - (density < 0 ? density : 0),
						topY);
			} else {
				Component siblings = (BottomBarItem) barItems.get(i - 1);

				// Each later item starts one gap after the right edge of the item before it.
				item.applyAnchor(siblings.posX
						+ siblings.width + leftX, topY);
			}
		}
		// The free-spin controls take the bet-max and spin slots, since updateBarState shows only
		// one of each pair at a time.
		freeSpinWindow.applyAnchor(betMaxItem.posX, betMaxItem.posY + topY/1.3f);
		freeSpinItem.applyAnchor(spinItem.posX, spinItem.posY);
	}

	@Override
	public void handleEvent(Event event) {
		switch (event.getMacroType2()) {
		case 14:
			EventWrapper e = (EventWrapper) event;
			switch (e.getEventType2()) {
			case CLICK:
				// While the win panel is showing, any bar click collects the win instead of
				// running the button's own action.
				if (game.winPanel.isVisible()) {
					game.collectIfReady();
				}

				else {
					// The keys compared here are the names BottomBarItem gives its buttons.
					if (e.currentTarget.getKey().equals(
							"Spin")
							|| e.currentTarget.getKey().equals(
									"FreeSpin")) {
						game.spin("BTN_SPIN");

					} else if (e.currentTarget.getKey().equals(
							"Lines")) {
						SlotGameTable c = game;
						int linesIndex = c.betPanel.getLines();
						int coinsPerLine = c.betPanel.getCoins();
						int maxLines = c.maxLines;
						long balance = c.playerData.balance;

						// wrap back to one line past the maximum or when the bet is unaffordable
						int newIndex = linesIndex + 1;
						// Example: at 20 of 20 lines the next index 21 wraps to 1.
						if (newIndex > maxLines) {
							newIndex = 1;
						}
						// Example: 5 coins per line with balance 50 at 10 lines gives 5 * 11 = 55
						// > 50, so lines reset to 1.
						if (coinsPerLine * newIndex > balance) {
							newIndex = 1;
						}

						// set new values:
						c.betPanel.setLines(newIndex);
						c.playEffect(GameActivity.soundLines, false);
						c.setBetAmount(c.betPanel.getTotalBet());
						c.setLines(newIndex, true);
						c.headerPanel.setBetEnabled(true);

					} else if (e.currentTarget.getKey().equals(
							"Coins")) {
						SlotGameTable c = game;
						int newCoins = c.computeNextBet(true);
						c.betPanel.setCoins(newCoins);
						c.playEffect(GameActivity.soundCoins, false);
						c.setBetAmount(c.betPanel.getTotalBet());

					} else if (e.currentTarget.getKey().equals(
							"BetMax"))
					{
						game.spin("BTN_MAX_BET");
					}
				}
				break;
			}
			// Stops propagation for every event of this macro type, not only clicks.
			event.propagating = false;
			break;
		}
	}

	public void setCoins(int i) {
		// Zero is shown as 1; negative values are not changed.
		if (i == 0) {
			i = 1;
		}
		coinsItem.setText(String.valueOf(i));
		updateBetText();
	}

	public int getCoins() {
		// A null text reads as 1; text that is not an integer makes Integer.valueOf throw.
		return coinsItem.text.getText() != null ? Integer.valueOf(
				coinsItem.text.getText()).intValue() : 1;
	}

	public int getLines() {
		return linesItem.text.getText() != null ? Integer.valueOf(
				linesItem.text.getText()).intValue() : 1;
	}

	public void setLines(int i) {
		if (i == 0) {
			i = 1;
		}
		linesItem.setText(String.valueOf(i));
		updateBetText();
	}

	public int getTotalBet() {
		// Example: 10 lines at 5 coins gives a total bet of 50.
		return getLines() * getCoins();
	}

	public void setWin(long d) {
		spinItem.setText("WIN   " + AppUtils.formatNumber(d));
		freeSpinItem.setText("WIN   " + AppUtils.formatNumber(d));
	}

	public void setState(int i) {
		state = i;
		updateBarState();
	}

	public boolean horizontalMap() {
		// True only for state 2, although updateBarState treats every state other than 1 the same
		// way.
		return state == 2;
	}

	public void updateBarState() {
		if (state == 1) {
			linesItem.setEnabled(true);
			coinsItem.setEnabled(true);
			betMaxItem.setEnabled(true);
			betMaxItem.setVisible(true);
			spinItem.setVisible(true);
			spinItem.setEnabled(true);
			freeSpinWindow.setVisible(false);
			freeSpinItem.setVisible(false);
			freeSpinItem.setEnabled(false);
		} else {
			linesItem.setEnabled(false);
			coinsItem.setEnabled(false);
			betMaxItem.setEnabled(false);
			betMaxItem.setVisible(false);		
			spinItem.setVisible(false);
			spinItem.setEnabled(false);
			freeSpinWindow.setVisible(true);
			freeSpinItem.setVisible(true);
			freeSpinItem.setEnabled(true);
		}
	}

	/**
	 * Disables all five buttons but leaves their visibility alone; calling updateBarState enables
	 * them again according to state.
	 */
	public void anchorMap() {
		linesItem.setEnabled(false);
		coinsItem.setEnabled(false);
		betMaxItem.setEnabled(false);
		spinItem.setEnabled(false);
		freeSpinItem.setEnabled(false);
	}

	public boolean isFreeSpinEnabled() {
		return freeSpinItem.button.enabled;
	}

	private void updateBetText() {
		betMaxItem.setText("BET   " + AppUtils.formatNumber(getTotalBet()));
	}

	public void setFreeSpinsLeft(String txt) {
		freeSpinWindow.rightText.setText(txt);
	}

	public int getFreeSpinsLeft() {
		String rightText = freeSpinWindow.rightText.getText();
		// A null text counts as 0 spins; text that is not an integer makes parseInt throw.
		return rightText == null ? 0 : Integer.parseInt(rightText);
	}
}
