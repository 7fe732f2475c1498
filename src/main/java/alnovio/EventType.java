/*
 * Kinds of event that EventWrapper holds as its micro type.
 */
package alnovio;

public enum EventType {
	CLICK, ENTER_FRAME, FINISHED, GETTING_DATA, INITLIZED, SCHEDULE, UNPAUSE, DISPOSE
}
