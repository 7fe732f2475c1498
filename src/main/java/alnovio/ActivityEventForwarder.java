/*
 * Adapts the event-handler interface to an activity by passing each received event, unchanged, to
 * that activity's handleMessage.
 */
package alnovio;

import com.telletia.infra.activities.AppGenActivity;

public final class ActivityEventForwarder implements EventHandler {
    private AppGenActivity activity;

    public ActivityEventForwarder(AppGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleEvent(Event event) {
        this.activity.handleMessage(event);
    }
}
