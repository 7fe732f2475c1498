/*
 * Handles MediaPlayer errors for one sound by posting the sound reset message.
 */
package alnovio;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    public PlayerErrorListener(SoundManager manager, SoundRequest sound) {
        this.sound = sound;
        this.manager = manager;
    }
    
    private SoundRequest sound;
    private SoundManager manager;

    @Override
    public final boolean onError( final MediaPlayer player,
            final int what, final int extra) {
        Object[] logArgs = new Object[2];
        logArgs[ 0] = "Media Player error";
        logArgs[ 1] = this.sound;
        SoundManager.sendResetMessage();
        // Returning true marks the error handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
