/*
 * The only touch event kind, used as TouchEventWrapper's micro type; its int argument is not
 * stored.
 */
package alnovio;

public enum TouchEventType {
	TOUCH_EVENT(0);

	private TouchEventType(int value) {
	}
}
