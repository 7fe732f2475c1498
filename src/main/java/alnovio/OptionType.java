package alnovio;

/**
 * Option name in options list in in-game options dialog:
 * Buy Gold
 * Sound
 * Statistics
 * Help
 * Payouts
 * How to join
 */
enum OptionType
{
	/**
	 * Constant order has no effect; rows appear in the order onCreate adds them.
	 */
	BUY_GOLD, SOUND, STATS, HELP, PAYOUTS, HOW_TO;
}
