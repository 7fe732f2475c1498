/*
 * Result event with macro type 16, which its handlers check before casting; its micro type is the
 * ResultState.
 */
package alnovio;

public final class HttpEvent extends Event {
    public Enum error;
    boolean handled = false;
    @Override
    public final int getMacroType2() {
        return 16;
    }
    public final ResultState getState() {
        return (ResultState) super.getMicroType();
    }
    /**
     * The one-argument form derives the error: FAILURE maps to GENERAL_ERROR and any other state
     * maps to NONE.
     */
    public HttpEvent(ResultState state) {
        super(state);
        if (state == ResultState.FAILURE) {
            this.error = ErrorCode.GENERAL_ERROR;
        } else {
            this.error = ErrorCode.NONE;
        }
    }
    public HttpEvent(ResultState state, ErrorCode error) {
        super(state);
        this.error = error;
    }
}
