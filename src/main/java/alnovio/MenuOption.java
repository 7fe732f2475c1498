/*
 * Enum of options-menu actions: buy gold, help, sound and vibration.
 */
package alnovio;

public enum MenuOption {
	BUY_GOLD(), HELP(), SOUND(), VIBRATION();

}
