/*
 * Actions SoundManager.applyAction can apply to a sound's player.
 */
package alnovio;

public enum SoundAction
{
    DISPOSE, PAUSE, RESET
}
