/*
 * Builds the bottom bar of balance counter, bet controls and action buttons, sizes it to the full
 * scene width and the counter's height, and lays the three out left to right. Phase codes from bet
 * options or the table (1 deal, 2 draw, 4 double) decide which action button shows and which bet
 * or collect state the bet controls take. Balance and win updates are passed on to the counter and
 * the win label.
 */
package alnovio;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.telletia.infra.application.AppGenManager;
import com.telletia.videopoker.protocol.dataobjects.BetOptionsData;
import com.telletia.videopoker.protocol.dataobjects.PlayerData;
import com.telletia.videopoker.protocol.dataobjects.TableData;

public final class GameControlsPanel extends ChildContainer {

	private BalanceCounter balance;
	private BetControls bet;
	ActionButtons actions;

	/**
	 * Local reference of dpw.
	 */
	private VideoPokerGame game;

	GameControlsPanel(GameBase dpw) {
		super(dpw);
		this.game = (VideoPokerGame) dpw;
		balance = new BalanceCounter(dpw);
		bet = new BetControls(dpw);
		actions = new ActionButtons(dpw);
	}

	@Override
	public void getUnscaledHeight() {

		addChild(balance);
		addChild(bet);
		addChild(actions);
	}

	@Override
	public void updateContent(ScreenSize2 sceneContext) {
		setSize(stage.getSceneWidth(), balance.height);
	}

	final void layoutBalance(ScreenSize2 sceneContext) {
		// determine total space left inside this panel for components
		float x = game.cardsWidth;
		// Space left after both card margins and three counter-sized slots; e.g. scene 1000, cards
		// 100 and counter 200 give 1000 - 100 - 100 - 600 = 200, so spacing is 100.
		float spaceLeft = stage.getSceneWidth() - x - x - 3 * balance.width;

		// gap between the balance, bet and action panels
		float spacing = spaceLeft / 2;

		balance.layoutState.setTargets(AnchorTarget.SELF, AnchorTarget.SELF);
		balance.layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);

		// balance label takes 40% of the height, in bold
		float fontSize = 0.4f;
		balance.balanceText.setSize(balance.width, balance.height * fontSize);
		// E.g. a counter 100 high gives a 40 high caption with text size 24, anchored at 100 - 48
		// = 52 from the top.
		balance.balanceText.setTextSize(balance.balanceText.height * 0.6f);
		Paint textPaint = balance.balanceText.getPaint();
		textPaint.setColor(Color.parseColor("#5E8BFE"));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		balance.balanceText.setText(AppGenManager.getInstance().getSettings().getTranslation("VDO_BALANCE_TEXT"));
		balance.balanceText.setAlignment(3);
		balance.balanceText.applyAnchor(0, balance.height - balance.balanceText.height * 1.2f);

		// show balance amount in the remaining 60%
		balance.balanceShadow.setSize(balance.width, balance.height * 0.6f);

		// balanceShadow is the text that BalanceCounter.showBalance writes the number into, so
		// this styling applies to the animated amount.
		balance.balanceShadow.getPaint().setColor(Color.WHITE);
		balance.balanceShadow.setAlignment(3);
		balance.balanceShadow.setTextScale(-2, -2);

		float di = 0.02f * balance.width;
		float dj = 0.02f * balance.height;

		balance.balanceShadow.setOffsets(dj, dj, di, di);

		layoutState.setTargets(AnchorTarget.PARENT, AnchorTarget.PARENT);
		layoutState.setAlignments(HorizontalAlign.LEFT, VerticalAlign.TOP);

		// The bet controls start one spacing after the counter's width; with the numbers above, x
		// = 100 + 200 = 300.
		bet.applyAnchor(spacing + balance.width, 0);

		// This must follow the anchor above, since layoutButtons places the step buttons from the
		// icon's stage position.
		bet.layoutButtons(sceneContext);

		actions.applyAnchor(spacing + (bet.width + bet.posX), 0);
		
		ActionButtons actify = actions;
	}

	final void applyBetOptions(BetOptionsData betOptions) {
		// Deal takes priority over double, and double over draw; with none present the buttons
		// keep their current state.
		if (betOptions.hasGameButton(1))
			applyBetOption(1);
		else if (betOptions.hasGameButton(4))
			applyBetOption(4);
		else if (betOptions.hasGameButton(2))
			applyBetOption(2);
	}

	/**
	 * These codes match those ActionButtons sends to handleDealAction; other codes change nothing.
	 */
	final void applyBetOption(int function) {
		switch (function) {
		case 1:
			actions.onActionSelected(ActionType2.DEAL);
			bet.setBetButtonState(BetButtonState.BET);
			break;

		case 2:
			actions.onActionSelected(ActionType2.DRAW);
			bet.setBetButtonState(BetButtonState.DISABLED_BET);
			break;

		case 4:
			actions.onActionSelected(ActionType2.DOUBLE);
			bet.setBetButtonState(BetButtonState.COLLECT);
			break;

		default:
			break;
		}
	}

	final void applyTableData(TableData tableData) {
		PlayerData player = tableData.player;
		// Table data sets the balance without animation.
		setBetAndBalance(player.balance, player.totalWin, false);
		BetControls bet=this.bet;
		
		// E.g. 3 credits of value 10 show a bet of 30.
		bet.showBetAmount(player.creditAmount*player.creditValue);
	}

	final void setBetButtonState(int betMode) {
		BetControls bet=this.bet;
		switch (betMode) {
		case 1:
			bet.setBetButtonState(BetButtonState.DISABLED_BET);
			break;

		case 4:
			bet.setBetButtonState(BetButtonState.DISABLED_COLLECT);
			break;

		default:
			break;
		}
	}

	final boolean updateBalance(long serverBalance, boolean instant) {
		// The instant argument is not read; the counter is always updated without animation, so
		// this returns false.
		return balance.updateBalance(serverBalance, false);
	}

	final void setBetAndBalance(long newTotalCredits, int win, boolean won) {
		// The counter returns true only when it starts a count-up animation, and that flag is
		// handed to the win label together with the win amount.
		boolean animatingBalance = balance.updateBalance(newTotalCredits, won);
		setActionEnabled(win, animatingBalance);
	}

	final void setBetAmount(int value) {
		bet.showBetAmount(value);
	}

	final void setActionEnabled(int winAmount, boolean activity) {
		ActionButtons actions=this.actions;
		actions.winText.setValue(winAmount, activity);
	}

}
