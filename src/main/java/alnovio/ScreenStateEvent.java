/*
 * Event holding a ScreenState as its micro type, with 9 as macro type.
 */
package alnovio;

public final class ScreenStateEvent extends Event
{

	public ScreenStateEvent(ScreenState type) {
		super(type);
	}
    
	@Override
	public final Enum getMicroType() {
	    	return (ScreenState)this.microType;
	}
	
	@Override
	public final int getMacroType2() {
		return 9;
	}

}
