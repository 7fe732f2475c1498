/*
 * A single background loop that drains the manager's work. Each pass runs at most one pending
 * task. It then either waits on manager.lock when both the bundle queue and the pending tasks are
 * empty, or takes the first bundle from the sorted queue and dispatches it. The queue and the task
 * list are changed under that lock, and wakeUp notifies it after an enqueue, a post or a registry
 * removal.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

public final class Dispatcher implements Runnable {
    final HttpRequestManager manager;
    private volatile boolean running;

    private Dispatcher(HttpRequestManager httpRequestManager) {
        this.manager = httpRequestManager;
        this.running = true;
    }

    Dispatcher(HttpRequestManager httpRequestManager, byte b) {
        this(httpRequestManager);
    }

    public final void run() {
        while (this.running) {
            Runnable runnable;
            HttpBundle httpBundle;
            if (!this.manager.pendingTasks.isEmpty()) {
                synchronized (this.manager.lock) {
                    runnable = (Runnable) this.manager.pendingTasks.remove(0);
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
            if (this.manager.queue.items.isEmpty()) {
                synchronized (this.manager.lock) {
                    try {
                        // Both lists are checked again under the lock. A bundle or task added
                        // between the unlocked check and wait is then seen, so the thread does not
                        // sleep while work is waiting.
                        if (this.manager.queue.items.isEmpty() && this.manager.pendingTasks.isEmpty()) {
                            this.manager.lock.wait();
                        }
                    } catch (InterruptedException e) {
                        Logger2.logError(this, e);
                    }
                }
            } else {
                synchronized (this.manager.lock) {
                    // The queue is checked again under the lock before removing from it; if it is
                    // empty, the loop starts over.
                    if (this.manager.queue.items.isEmpty()) {
                        continue;
                    } else {
                        httpBundle = (HttpBundle) this.manager.queue.removeFirst(0);
                    }
                }
                if (httpBundle != null) {
                    dispatch(httpBundle);
                }
            }
        }
    }

    /**
     * Only clears the flag, so a thread blocked in wait stays there until the next wakeUp.
     */
    final void stop() {
        this.running = false;
    }

    public final void start() {
        this.running = true;
        Thread thread = new Thread(this);
        thread.setName("HttpManager");
        thread.start();
    }

    /**
     * Synchronic bundles always get a new parser, which runs on the caller's thread. Other bundles
     * reuse the parser registered under the bundle's getKey2, so equal requests share one parser.
     * Their binding happens later on the AppGenManager handler through DispatchResultTask.
     */
    final void dispatch(HttpBundle bundle) {
        HttpParser parser;
        if (bundle.synchronic) {
            parser = bundle.obtainParser(false);
        } else {
            parser = this.manager.registry.get(bundle);
            if (parser == null) {
                parser = bundle.obtainParser(true);
                this.manager.registry.put(bundle, parser);
            }
        }
        if (bundle.synchronic) {
            parser.bindBundle(bundle);
            parser.run();
            return;
        }
        AppGenManager.getInstance().handler.post(new DispatchResultTask(this, parser, bundle));
    }

    public final void wakeUp() {
        synchronized (this.manager.lock) {
            this.manager.lock.notifyAll();
        }
    }
}
