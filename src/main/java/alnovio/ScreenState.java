/*
 * Screen and keyguard states carried as the micro type of ScreenStateEvent.
 */
package alnovio;

public enum ScreenState
{
	KEY_GUARD_UNLOCK, SCREEN_OFF, SCREEN_ON, SCREEN_ON_LOCKED
}
