/*
 * Selects which setting, music or sound, gates a player's start.
 */
package alnovio;

public enum SoundType {
    SOUND_EFFECT, BACKGROUND_MUSIC
}
