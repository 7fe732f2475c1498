/*
 * Final step of a request. It clears the parser's running flag and schedules the registry entry
 * for removal. It then either passes a canceled bundle to prepare or dispatches an HttpEvent with
 * the state and error to the bound listeners. Last, it clears all handlers so the next run starts
 * with no listeners.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class ResultDelivery implements Runnable {
    private HttpParser parser;
    private ResultState state;
    private ErrorCode error;

    public ResultDelivery(HttpParser parser, ResultState state, ErrorCode error) {
        this.parser = parser;
        this.state = state;
        this.error = error;
    }
    public final void run() {
        // Cleared first, so that a later bindBundle takes a new copy and run can start again.
        this.parser.running = false;
        HttpEvent evt = new HttpEvent(this.state, this.error);
        evt.currentBundle = this.parser.bundle;
        AppGenManager.getInstance().getThreadManager().registry.scheduleRemove(this.parser.bundle);
        if (this.parser.bundle.canceled)
        {
            Object[] objArr = new Object[]{"Disposing bundle after cancel"};
            this.parser.prepare(this.parser.bundle);
        }
        else
        {
            this.parser.dispatch(evt);
        }
        this.parser.clearHandlers();
    }
}
