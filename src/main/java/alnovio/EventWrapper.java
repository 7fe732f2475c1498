/*
 * Event whose micro type is an EventType. Both getters cast the stored value, and the macro type
 * is always 14.
 */
package alnovio;

public final class EventWrapper extends Event {

	@Override
	public final Enum getMicroType() {
		return (EventType) this.microType;
	}

	public EventWrapper(EventType paramType) {
		super(paramType);
	}

	@Override
	public final int getMacroType2() {
		return 14;
	}

	public final EventType getEventType2() {
		return (EventType) this.microType;
	}
}
