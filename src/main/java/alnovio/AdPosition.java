/*
 * Fixed set of five ad placement values, ending with a catch-all OTHER.
 */
package alnovio;

public enum AdPosition {
	APP_START, SCREEN_CHANGE, PRE_ROLL, POST_ROLL, OTHER;
}
