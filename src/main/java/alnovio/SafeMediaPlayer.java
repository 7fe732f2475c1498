/*
 * Wraps MediaPlayer so that most calls catch any exception and report it through notifyError,
 * mostly logging it too, and return 0 or false where a value is due. Each constructor sets the
 * data source from a raw resource or a file and then prepares at once. start checks the setting
 * that matches the player's SoundType and rewinds unless the player is paused. Under the lock, it
 * then either starts or leaves a pending start for PreparedStartListener to run.
 */
package alnovio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.telletia.infra.application.AppGenManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class SafeMediaPlayer extends MediaPlayer {
    
    public SafeMediaPlayer(final int resourceId,
            final SoundType soundType) throws IOException {
        super();
        // A null descriptor becomes IllegalArgumentException, which
        // SoundManager.createPlayerFromResource catches and logs.
        AssetFileDescriptor afd = AppGenManager.getInstance().getResources()
                .openRawResourceFd(resourceId);
        if (afd == null) {
            throw new IllegalArgumentException("resourceId not found");
        }
        this.soundType = soundType;
        final DataSourceType dataSourceType = DataSourceType.RAW;
        try {
            // The offset and length select the resource's bytes within the descriptor. The
            // descriptor is closed in finally, also when setDataSource throws, since MediaPlayer
            // no longer needs it once the call returns.
            this.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
        } finally {
            afd.close();
        }
        initPlayer();
    }

    public SafeMediaPlayer(final File file, final SoundType soundType) throws IOException {
        super();
        if (file == null) {
            throw new NullPointerException("file is null");
        }
        this.soundType = soundType;
        final DataSourceType dataSourceType = DataSourceType.FILE;
        // The stream is closed in finally once setDataSource has taken its descriptor, also when
        // the call throws.
        FileInputStream fis = new FileInputStream(file);
        try {
            this.setDataSource(fis.getFD());
        } finally {
            fis.close();
        }
        initPlayer();
    }
    
    /**
     * Installs the prepared and completion listeners before the synchronous prepare(), so a
     * failing prepare propagates as an exception out of the constructor.
     */
    private void initPlayer() throws IOException {
        this.preparedListener = new PreparedStartListener(this);
        this.setOnPreparedListener(preparedListener);
        final PlaybackCompletionListener completionListener 
            = new PlaybackCompletionListener(this);
        this.setOnCompletionListener(completionListener);
        prepare();
    }
    
    /**
     * Reports a failure, with 0 for both codes, to the listener last given to setOnErrorListener.
     * It does nothing when none is set, as after SoundManager.releaseSound clears it.
     */
    public final void notifyError() {
        if (this.errorListener != null) {
            this.errorListener.onError(this, 0, 0);
        }
    }

    /**
     * Guards preparedListener's prepared and pendingStart flags, and paused in stop().
     * PreparedStartListener takes it in onPrepared.
     */
    Object lock = new Object();
    private PreparedStartListener preparedListener;
    /**
     * Set by pause() and cleared only by stop(). While it is set, start() resumes from the current
     * position instead of rewinding.
     */
    private boolean paused;
    /**
     * Set by start() when playback is allowed and cleared by PlaybackCompletionListener. stop()
     * and LoopRestartListener read it.
     */
    public boolean started;
    private SoundType soundType;
    /**
     * Copy of the listener given to setOnErrorListener, which notifyError calls for exceptions
     * caught in this class.
     */
    private OnErrorListener errorListener;
    
    @Override
    public final void setOnErrorListener(
            final OnErrorListener errorListener) {
        super.setOnErrorListener(errorListener);
        this.errorListener = errorListener;
    }
    
    @Override
    public final void start() {
        boolean shouldPlay = false;
        {
            final GameSessionBase settings_catasta = AppGenManager.getInstance().getSettings();
            // Background music plays only with music enabled, and sound effects only with sound
            // enabled. Since && binds tighter than ||, these are two separate pairs, and a null
            // SoundType never plays.
            shouldPlay = this.soundType == SoundType.BACKGROUND_MUSIC && settings_catasta.isMusicEnabled()
                    || this.soundType == SoundType.SOUND_EFFECT
                    && settings_catasta.isSoundEnabled();
        }

        if (shouldPlay) {
            this.started = true;
            // A fresh start restores full volume, which a RESET action may have set to 0, and
            // rewinds to the beginning. A paused player keeps its position.
            if (!paused) {
                this.paused = false;
                this.setVolume(1.0f, 1.0f);
                this.seekTo(0);
            }
            // Deciding under the lock means a prepare finishing concurrently cannot miss a pending
            // start. When onPrepared calls back into start() it already holds this lock, which
            // Java lets the same thread take again.
            synchronized (lock) {
                if (this.preparedListener.prepared) {
                    super.start();
                } else {
                    this.preparedListener.pendingStart = true;
                }
            }
        }
    }
    
    @Override
    public final void pause() {
        // Makes the next start() resume rather than rewind.
        this.paused = true;
        super.pause();
    }
    
    @Override
    public final void stop() {
        // MediaPlayer.stop is never called, so the player does not enter the Stopped state that
        // would need a new prepare() before start(). Instead, looping is turned off and playback
        // is moved to its end.
        if (this.isPlaying() || this.started) {
            this.setLooping(false);
            this.seekTo(this.getDuration());
        }
        // Clearing pendingStart under the lock cancels a start still waiting for prepare to
        // finish.
        synchronized (lock) {
            this.paused = false;
            this.preparedListener.pendingStart = false;
        }
    }
    
    @Override
    public final void seekTo(final int msec) {
        try {
            // Any exception, such as IllegalStateException in a wrong player state, is logged and
            // reported instead of thrown. The wrappers below follow the same pattern and return 0
            // or false on failure.
            super.seekTo(msec);
        } catch (Exception e) {
            notifyError();
            Logger2.logError(this, e);
        }
    }
    
    @Override
    public final int getDuration() {
        int retValue = 0;
        try {
            retValue = super.getDuration();
        } catch (Exception e) {
            notifyError();
            Logger2.logError(this, e);
        }
        return retValue;
    }
    
    @Override
    public final boolean isPlaying() {
        boolean retValue = false;
        try {
            retValue = super.isPlaying();
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
        return retValue;
    }
    
    @Override
    public final void setLooping(final boolean looping) {
        try {
            super.setLooping(looping);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }
    
    @Override
    public final boolean isLooping() {
        boolean retValue = false;
        try {
            retValue = super.isLooping();
        } catch (Exception e) {
            // Unlike the other wrappers, this one only reports through notifyError and does not
            // log.
            notifyError();
        }
        return retValue;
    }

    @Override
    public final void setDisplay(final SurfaceHolder sh) {
        try {
            super.setDisplay(sh);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }

    @Override
    public final void setWakeMode(final Context context, final int mode) {
        try {
            super.setWakeMode(context, mode);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }

    @Override
    public final void setScreenOnWhilePlaying(final boolean screenOn) {
        try {
            super.setScreenOnWhilePlaying(screenOn);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }

    @Override
    public final int getVideoWidth() {
        int retValue = 0;
        try {
            retValue = super.getVideoWidth();
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
        return retValue;
    }

    @Override
    public final int getVideoHeight() {
        int retValue = 0;
        try {
            retValue = super.getVideoHeight();
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
        return retValue;
    }

    @Override
    public final int getCurrentPosition() {
        int retValue = 0;
        try {
            retValue = super.getCurrentPosition();
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
        return retValue;
    }

    @Override
    public final void release() {
        try {
            // When SoundManager.releaseSound has already cleared the error listener, a failure
            // here is only logged.
            super.release();
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }

    @Override
    public final void reset() {
        try {
            super.reset();
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }
    
    @Override
    public final void setAudioStreamType( final int streamType) {
        try {
            super.setAudioStreamType(streamType);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }
    
    @Override
    public final void setVolume( final float leftVolume,
            final float rightVolume) {
        try {
            super.setVolume(leftVolume, rightVolume);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }
    
    @Override
    public final void setOnPreparedListener(final OnPreparedListener listener) {
        try {
            // initPlayer installs PreparedStartListener through this override. If it fails,
            // prepared is never set and start() only records pending starts.
            super.setOnPreparedListener(listener);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }

    @Override
    public final void setOnCompletionListener(final OnCompletionListener listener) {
        try {
            // SoundManager.play calls this again with a LoopRestartListener. Because a MediaPlayer
            // keeps one completion listener, that replaces the PlaybackCompletionListener set by
            // initPlayer.
            super.setOnCompletionListener(listener);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }

    @Override
    public final void setOnBufferingUpdateListener(
            final OnBufferingUpdateListener listener) {
        try {
            super.setOnBufferingUpdateListener(listener);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }

    @Override
    public final void setOnSeekCompleteListener(
            final OnSeekCompleteListener listener) {
        try {
            super.setOnSeekCompleteListener(listener);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }

    @Override
    public final void setOnVideoSizeChangedListener(
            final OnVideoSizeChangedListener listener) {
        try {
            super.setOnVideoSizeChangedListener(listener);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }

    @Override
    public final void setOnInfoListener(
            final OnInfoListener listener) {
        try {
            super.setOnInfoListener(listener);
        } catch (Exception e) {
            Logger2.logError(this, e);
            notifyError();
        }
    }

}
