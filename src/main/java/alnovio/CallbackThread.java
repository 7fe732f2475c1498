/*
 * Runs an Android Looper on its own thread named HttpManager and lets other threads post work to
 * it. The handler is created inside run, so start must have run that far before post or stop are
 * called.
 */
package alnovio;

import android.os.Handler;
import android.os.Looper;

public final class CallbackThread implements Runnable {
    private Handler handler;

    CallbackThread() {
    }

    public final void post(Runnable task) {
        this.handler.post(task);
    }

    public final void run() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        this.handler = new Handler();
        Looper.loop();
    }

    public final void start() {
        Thread thread = new Thread(this);
        thread.setName("HttpManager");
        thread.start();
    }

    /**
     * The quit is posted as a LooperQuitTask, so the looper ends from its own thread after the
     * tasks already posted.
     */
    final void stop() {
        this.handler.post(new LooperQuitTask(this));
    }
}
