/*
 * Enum of timer event kinds; it has only TIMER_FINISHED, and the int passed to the constructor is
 * not stored.
 */
package alnovio;

public enum TimerEvent
{
    TIMER_FINISHED(0);
    
    private TimerEvent(final int n) {
    }
}
