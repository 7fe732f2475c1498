/*
 * Modes that BetControls.setBetButtonState maps onto bet or collect buttons.
 */
package alnovio;

public enum BetButtonState {

	/**
	 * Bet states.
	 */
	BET,DISABLED_BET, DISABLED_COLLECT, COLLECT;
}
