/*
 * Event with macro type 17 for download progress, completion or failure; the DownloadState is
 * stored as the micro type and the ErrorCode defaults to NONE.
 */
package alnovio;

public final class DownloadEvent extends Event {

    /**
     * LanguageManager reads progress out of total as a part's counter.
     */
    public int total;

    public int progress;

    public HttpBundle request;

    private Enum error;

    @Override
    public final int getMacroType2() {
        return 17;
    }

    public final DownloadState getState() {
        return (DownloadState) super.getMicroType();
    }

    public final ErrorCode getError() {
        return (ErrorCode) this.error;
    }

    public DownloadEvent(final DownloadState state, final ErrorCode error) {
        super(state);
        this.error = error;
    }

    public DownloadEvent(final DownloadState state) {
        super(state);
        this.error = ErrorCode.NONE;
    }
}
