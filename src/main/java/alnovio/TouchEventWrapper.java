/*
 * Event holding a touch position x, y and a page index, with a TouchEventType micro type; its
 * macro type is always 12.
 */
package alnovio;

public final class TouchEventWrapper extends Event
{
	public float x;
	public float y;
	public int pageIndex;

	@Override
	public final Enum getMicroType()
	{
		return (TouchEventType) this.microType;
	}

	public TouchEventWrapper(TouchEventType paramTouchEventType)
	{
		super(paramTouchEventType);
	}

	@Override
	public final int getMacroType2()
	{
		return 12;
	}

	public final TouchEventType getEventType2()
	{
		return (TouchEventType) this.microType;
	}
}
