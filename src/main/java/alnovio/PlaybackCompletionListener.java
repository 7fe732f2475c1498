/*
 * Clears the player's started flag when playback completes, so stop() and LoopRestartListener
 * treat the player as idle.
 */
package alnovio;

import android.media.MediaPlayer;

/*package*/final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    /*package*/ PlaybackCompletionListener(SafeMediaPlayer player) {
        this.player = player;
    }

    private SafeMediaPlayer player;

    @Override
    public final void onCompletion(final MediaPlayer mp) {
        this.player.started = false;
    }
}
