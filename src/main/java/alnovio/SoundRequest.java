/*
 * Describes one sound, from a file or a raw resource id, with its SoundType; SoundManager.play
 * attaches the player it creates. A non-null file takes precedence over resourceId.
 */
package alnovio;

import java.io.File;

public final class SoundRequest {

    public File file;
    public SoundType type;
    /*package*/ SafeMediaPlayer player;
    public int resourceId;
    
    public SoundRequest(final File file, final SoundType type) {
        this.file = file;
        this.type = type;
    }

    public SoundRequest( final int resourceId, final SoundType type) {
        this.resourceId = resourceId;
        this.type = type;
    }

    @Override
    public final String toString() {
        String retValue = ", soundFile=" + this.file
                + ", soundType=" + this.type + ", resourceId="
                + this.resourceId + ", player=" + this.player + "]";
        return retValue;
    }
    
}
