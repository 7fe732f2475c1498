/*
 * Event carrying a TimerEvent as its micro type and reporting 102 as its macro type; getEvent
 * casts the stored micro type back to TimerEvent.
 */
package alnovio;

public final class TimerFinishedEvent extends Event
{
    public TimerFinishedEvent(final TimerEvent timerEvent) {
        super(timerEvent);
    }
    
    @Override
    public final int getMacroType2() {
        return 102;
    }
    
    public final TimerEvent getEvent() {
        return (TimerEvent)super.getMicroType();
    }
}
