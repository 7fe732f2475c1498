/*
 * Limits concurrent downloads. HttpParser submits directly while fewer than seven are running and
 * queues the rest, and taskDone frees a slot and starts the next queued download. activeCount and
 * the queue are guarded by lock.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

import java.net.HttpURLConnection;
import java.util.concurrent.ThreadPoolExecutor;

public final class ParserExecutor implements Cancelable {
    public ThreadPoolExecutor executor;
    Object lock = new Object();
    int activeCount = 0;
    SortedQueue queue = new SortedQueue(new PriorityComparator(this));

    /**
     * Canceled queued downloads are dropped, with their registry entries scheduled for removal,
     * until one live task is submitted or the queue is empty.
     */
    final void taskDone(HttpURLConnection connection) {
        FileDownloader batchTask;
        synchronized (this.lock) {
            this.activeCount--;
            while (!this.queue.items.isEmpty()) {
                batchTask = (FileDownloader) this.queue.removeFirst(0);
                if (!batchTask.request.canceled) {
                    batchTask.request.setFuture(this.executor.submit(batchTask));
                    this.activeCount++;
                    break;
                }
                AppGenManager.getInstance().getThreadManager().registry.scheduleRemove(batchTask.request);
            }
        }
    }
    public final void cancel() {
        try {
            this.executor.shutdownNow();
        } catch (Exception e) {

        }
        this.queue.items.clear();
    }
}
