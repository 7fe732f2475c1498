/*
 * Records when its player finishes preparing, then runs a start that SafeMediaPlayer.start
 * deferred by setting pendingStart. Both flags are read and written under the player's lock.
 */
package alnovio;

import android.media.MediaPlayer;

/*package*/final class PreparedStartListener implements MediaPlayer.OnPreparedListener {
    /*package*/ PreparedStartListener(SafeMediaPlayer owner) {
        this.owner = owner;
        this.prepared = false;
        this.pendingStart = false;
    }
    
    private SafeMediaPlayer owner;
    public boolean prepared;
    public boolean pendingStart;

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        synchronized (owner.lock) {
            this.prepared = true;
            if (this.pendingStart) {
                this.pendingStart = false;
                this.owner.start();
            }
        }
    }
}
