package alnovio;

/**
 * 
 * The type of route used by audio playback.
 * 
 */
enum AudioRoute {
    /**
     * Declaration order sets the ordinals, so if ordinals are stored anywhere, new routes belong
     * at the end.
     */
    SPEAKER, HEADPHONES, VIBRATE, EMULATOR, OTHER
}
