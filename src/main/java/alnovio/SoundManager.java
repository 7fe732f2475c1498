/*
 * Owns the SafeMediaPlayer created for each SoundRequest through one shared instance. play builds
 * a player from the request's file or resource and attaches error and loop-restart listeners;
 * startSound plays it, and setLoop and applyAction change it later. activeSounds, guarded by
 * listLock, holds requests with a live player so that releaseAll can free them. loopingSounds,
 * guarded by playlistLock, holds looping requests that LoopRestartListener restarts. play must
 * come before the other calls, which do nothing while a request has no player.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class SoundManager {
    public static final SoundManager instance = new SoundManager();

    /**
     * Package-private so that LoopRestartListener reads loopingSounds under the same lock.
     */
    Object playlistLock = new Object();
    private Object listLock = new Object();
    private ArrayList activeSounds = new ArrayList();
	ArrayList loopingSounds = new ArrayList();
	/**
	 * One shared reset data object, posted again on each sendResetMessage call.
	 */
	private static DataObject resetMessage = new DataObject(new ProtocolMessage2(
			ProtocolMessageType.RESET_SOUND));

    private SoundManager() {
    }

    public final void releaseAll() {
    	synchronized (listLock) {
        	// releaseSound removes the head of activeSounds on each pass, so the loop advances. It
        	// takes listLock again, which this thread already holds.
        	while ( ( activeSounds.size() ) > 0) {
				SoundRequest sr = (SoundRequest)this.activeSounds.get(0);
				if (sr != null) {
				this.releaseSound(sr);
				}
        	}
        	activeSounds.clear();
		}
    	// The looping list is emptied too, so no request stays queued for restart.
    	synchronized (playlistLock) {
			loopingSounds.clear();
		}
    }

    /**
     * Calling it makes the JVM initialize the class, which creates instance and resetMessage.
     */
    public final static void warmUp() {
        // Intentionally empty.
    }
    
    public static boolean isSoundPlaying( final SoundRequest sound) {
        if (sound.player == null) {
            return false;
        }
        return sound.player.isPlaying();
    }
    
    public final void play( final SoundRequest sound) {
        // Any earlier player of the same request is released first, so calling play twice does not
        // leave two players alive.
        releaseSound(sound);
        // A non-null file wins over resourceId.
        if (sound.file != null) {
            sound.player = createPlayerFromFile(sound.file, sound.type);
        } else {
            sound.player = createPlayerFromResource(sound.resourceId, sound.type);
        }
        // When creation fails, the request keeps a null player and is not tracked.
        if (sound.player != null) {
        	synchronized (listLock) {
				activeSounds.add(sound);
			}
            sound.player.setOnErrorListener(new PlayerErrorListener(this, sound));
            // This replaces the PlaybackCompletionListener installed by SafeMediaPlayer, so this
            // player's completion triggers a restart pass over loopingSounds.
            sound.player.setOnCompletionListener(new LoopRestartListener(this));
        }
    }
    
    public final void startSound( final SoundRequest sound) {
        if (sound != null && sound.player != null) {
            
            boolean shouldPlay = false;
            // This gate only needs either setting on; SafeMediaPlayer.start then applies the
            // setting for the player's type.
            shouldPlay = AppGenManager.getInstance().getSettings().isMusicEnabled() ||
            AppGenManager.getInstance().getSettings().isSoundEnabled();

            if (shouldPlay) {
                // Looping players are recorded before starting so LoopRestartListener can restart
                // them; non-looping players are not added.
                trackLooping(sound);
                try {
                    sound.player.start();
                } catch ( Exception e) {
                    // notifyError sends the failure to the PlayerErrorListener attached in play,
                    // which posts the reset message.
                    sound.player.notifyError();
                }
            }
        }
    }
    
    public final void setLoop( final SoundRequest sound, final boolean continuous) {
        if (sound != null && sound.player != null) {
            // Turning looping off drops the sound from the restart list. Turning it on adds the
            // sound only if it is already playing, since trackLooping checks isLooping after
            // setLooping.
            if (sound.player.isLooping() && !continuous) {
                removeFromLoop(sound);
            }
            sound.player.setLooping(continuous);
            if (sound.player.isPlaying()) {
                trackLooping(sound);
            }
        }
    }

    public final void applyAction( final SoundRequest sound, final SoundAction action)
    {
        if (sound != null && sound.player != null) {
            boolean shouldPlay = false;
            {
                // With both music and sound disabled, no action is applied at all, not even
                // DISPOSE.
                shouldPlay = AppGenManager.getInstance().getSettings().isMusicEnabled()
                        || AppGenManager.getInstance().getSettings().isSoundEnabled();
            }

            if (shouldPlay) {
                // Each action first takes a looping sound out of the restart list.
                if (sound.player.isLooping()) {
                    removeFromLoop(sound);
                }
                switch (action) {
                case DISPOSE:
                    releaseSound(sound);
                    break;
                case RESET:
                    // RESET mutes, unloops and seeks to the end of a playing sound without
                    // releasing it. A later SafeMediaPlayer.start restores volume 1.0.
                    if (sound.player.isPlaying()) {
                        sound.player.setVolume(0, 0);
                        sound.player.setLooping(false);
                        sound.player.seekTo(sound.player.getDuration());
                    }
                    break;

                case PAUSE:
                    sound.player.pause();
                    break;
                }
            }
        }
    }

    private void trackLooping( final SoundRequest sound) {
        if (sound.player.isLooping()) {
            // make sure to only add it once
            synchronized (playlistLock) {
            int max = 0;
            // The lock is held over the whole search and the add below.
            while (max < loopingSounds.size()) {
				
				// Nested synchronized blocks on playlistLock are reentrant, so these inner checks
				// never wait.
				synchronized (playlistLock) {
					if (max >= loopingSounds.size()) {
						return;
					}
					// Entries are compared by identity, so the same request object is stored at
					// most once.
					if (loopingSounds.get(max) == sound) {
						return;
					}
				}
				max++;
			}
            
        	synchronized (playlistLock) {
				loopingSounds.add(sound);
			}
            }
        }
    }

    /**
     * Every exception is logged and turned into a null result, including the NullPointerException
     * for a null file.
     */
    private SafeMediaPlayer createPlayerFromFile( final File file, final SoundType soundType)
    {
        SafeMediaPlayer retValue = null;
        try {
            retValue = new SafeMediaPlayer(file, soundType);
        } catch (IllegalArgumentException e) {
            Logger2.logError(this, e);
        } catch (SecurityException e) {
            Logger2.logError(this, e);
		} catch ( IllegalStateException e) {
            Logger2.logError(this, e);
		} catch ( IOException e) {
            Logger2.logError(this, e);
		} catch ( Exception e) {
            Logger2.logError(this, e);
		}
		return retValue;
    }

    /**
     * Same as createPlayerFromFile, for a raw resource id. A missing descriptor arrives here as
     * IllegalArgumentException.
     */
    private SafeMediaPlayer createPlayerFromResource(
            final int resourceId, final SoundType soundType) {
        SafeMediaPlayer retValue = null;
        try {
            retValue = new SafeMediaPlayer(resourceId, soundType);
        } catch (IllegalArgumentException e) {
            Logger2.logError(this, e);
        } catch (SecurityException e) {
            Logger2.logError(this, e);
		} catch ( IllegalStateException e) {
            Logger2.logError(this, e);
		} catch ( IOException e) {
            Logger2.logError(this, e);
		} catch ( Exception e) {
            Logger2.logError(this, e);
		}
		return retValue;
    }

	private void releaseSound( final SoundRequest sound) {
		try {
			if (sound.player != null) {
				// Listeners are cleared first, so a failing release() is only logged and posts no
				// reset message.
				sound.player.setOnErrorListener(null);
				sound.player.setOnCompletionListener(null);
				sound.player.release();
				// A null player marks the request as released: isSoundPlaying then returns false
				// and the other calls skip it.
				sound.player = null;
			}
			synchronized (this.listLock) {
				// Removal runs even when the request had no player.
				activeSounds.remove(sound);
			}
		} catch ( Exception e) {
			Logger2.logError(this, e);
		}
	}

	private void removeFromLoop( final SoundRequest sound) {
		int max = 0;
		while (max < loopingSounds.size()) {
			
			// Each index is checked again under the lock, because the list may shrink between
			// iterations.
			synchronized (playlistLock) {
				if (max >= loopingSounds.size()) {
					break;
				}
				
				if (loopingSounds.get(max) == sound) {
					loopingSounds.remove(max);
				}
			}
			max++;
		}
	}

	/*package*/ static final void sendResetMessage() {
		// Wraps the shared reset object in a one-element array for postDataObjects.
		// PlayerErrorListener and LoopRestartListener call this on playback failures.
		final DataObject[] objs = new DataObject[1];
		objs[0] = resetMessage;
		AppGenManager.getInstance().getLocalDb().postDataObjects(
				objs);
	}
    
}
