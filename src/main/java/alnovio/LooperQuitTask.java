/*
 * Quits the looper of whichever thread runs it; CallbackThread posts it to end its own loop.
 */
package alnovio;

import android.os.Looper;

final class LooperQuitTask implements Runnable {
    LooperQuitTask(CallbackThread performer) {
    }

    public final void run() {
        if (Looper.myLooper() != null)
        {
            Looper.myLooper().quit();
        }
    }
}
