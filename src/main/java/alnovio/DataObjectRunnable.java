/*
 * Wraps one DataObject together with the OpeningGenActivity that should receive it, so the call to
 * handleData can be posted as a Runnable and run later.
 */
package alnovio;

import com.telletia.infra.activities.OpeningGenActivity;
import com.telletia.infra.protocol.dataobjects.DataObject;

public final class DataObjectRunnable implements Runnable {
    private OpeningGenActivity activity;
    private DataObject data;

    public DataObjectRunnable(OpeningGenActivity activity, DataObject data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        this.activity.handleData(this.data);
    }
}
