/*
 * Lists the two button styles, CIRCLE_BTN and REGULAR.
 */
package alnovio;

public enum ButtonStyle {
	CIRCLE_BTN,
	REGULAR;
}
