package alnovio;

/**
 * Each value selects which single action button is visible.
 */
public enum ActionType2 {
	/**
	 * The game actions.
	 */
	DEAL, DOUBLE, DRAW;
}
