/*
 * When a player completes, walks SoundManager's looping list and starts each looping player not
 * marked started, taking the playlist lock only to read each entry.
 */
package alnovio;

import android.media.MediaPlayer;

/*package*/final class LoopRestartListener implements MediaPlayer.OnCompletionListener {
    private SoundManager manager;
    
    /*package*/ LoopRestartListener(SoundManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onCompletion( final MediaPlayer soundItem) {
        // Re-play the looping sounds (if needed)
        for (int i=0; i < this.manager.loopingSounds.size(); i++) {
            {
                SoundRequest sound;
        		synchronized (manager.playlistLock) {
					// The list can shrink between the loop test and taking the lock, so the index
					// is checked again under it.
					if (i >= this.manager.loopingSounds.size()) {
						return;
					}
					sound = (SoundRequest)this.manager.loopingSounds.get(i);
				}
				if ( (sound!= null) && (sound.player.isLooping()) && (!sound.player.started)) {
					try {
						sound.player.start();
					} catch (Exception e) {
						Logger2.logError(this.manager, e);
						SoundManager.sendResetMessage();
					}
				}
            }
        }
    }


    
}
