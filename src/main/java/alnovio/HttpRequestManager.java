/*
 * Entry point for HTTP requests. enqueue sends synchronic bundles straight to the dispatcher and
 * puts the others in a queue sorted by priority, and post adds one-off tasks; both wake the
 * Dispatcher thread. lock guards the queue and pendingTasks, the registry lets equal requests
 * share a parser, and executor limits how many downloads run at once.
 */
package alnovio;

import java.util.ArrayList;

public final class HttpRequestManager implements Cancelable {

    ParserRegistry registry = new ParserRegistry(this);
    public Dispatcher dispatcher = new Dispatcher(this, (byte) 0);
    ArrayList pendingTasks = new ArrayList();
    Object lock = new Object();
    public CallbackThread callbackThread = new CallbackThread();
    public ParserExecutor executor = new ParserExecutor();
    SortedQueue queue = new SortedQueue(new BundlePriorityComparator(this, (byte) 0));

    public final void enqueue(HttpBundle b) {
        if (b == null) {
            throw new IllegalArgumentException("Bundle can't be null");
        }
        else {

            if (b.synchronic)
            {
                this.dispatcher.dispatch(b);
            }
            else
            {
                synchronized (lock) {
                    queue.add(b);
                }
                this.dispatcher.wakeUp();
            }
        }

    }
    final void post(Runnable task) {
        synchronized (lock)
        {
            this.pendingTasks.add(task);
        }
        this.dispatcher.wakeUp();
    }

    public static boolean isLocalUrl(String url) {
        if (!url.regionMatches(true, 0, "http://", 0, 7) && !url.regionMatches(true, 0, "https://", 0, 8)) {

            return true;
        }

        return false;
    }
    @Override
    public final void cancel() {
        this.dispatcher.stop();
        this.callbackThread.stop();
        this.executor.cancel();
    }


}
