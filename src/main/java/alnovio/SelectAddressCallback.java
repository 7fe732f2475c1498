/*
 * Event handler that ignores the event's contents and simply asks the address selection activity
 * to apply its current selection.
 */
package alnovio;

import com.telletia.infra.activities.SelectAddressGenActivity;

public final class SelectAddressCallback implements EventHandler {
    private SelectAddressGenActivity activity;

    public SelectAddressCallback(SelectAddressGenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleEvent(Event event) {
        this.activity.applySelection();
    }
}
