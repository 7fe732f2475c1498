package alnovio;

/**
 * A thread that can be signalled with some external events.
 */
public abstract class SignalThread extends Thread {
    private Object lock = new Object();
    protected boolean stopped = false;
    private int signalFlags;

    public SignalThread(String name) {
	super(name);
    }

    /**
     * Waits until one of the signal events occurs. The signals looked for are
     * cleared before returning.
     * 
     * @param signals
     *            the signals to look for.
     * @return false if the thread was stopped, true otherwise.
     */
    public final boolean waitForSignal(int signals) {
	synchronized (lock) {
	    // The loop absorbs spurious wakeups and interrupts. Only a matching flag bit ends the
	    // wait.
	    while ((signalFlags & signals) == 0) {
		try {
		    lock.wait();
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}
	    }
	    // Only the awaited bits are cleared, and other pending signals stay set for later waits.
	    signalFlags &= ~signals;
	    // The signals are cleared even after a stop, so callers must check this result and exit on
	    // false.
	    return !stopped;
	}
    }

    /**
     * Signals this thread with the supplied signals.
     * 
     * @param signals
     *            the signals to set.
     */
    public final void signal(int signals) {
	synchronized (lock) {
	    signalFlags |= signals;
	    lock.notifyAll();
	}
    }

    /**
     * Shuts this thread down. If this thread is waiting for signals, it will
     * wake up and subsequently terminate.
     */
    public void shutdown() {
	// Set before signalling, so a waiter woken by the signal reads it as stopped.
	stopped = true;
	// Integer.MAX_VALUE sets every bit except the sign bit, so any waitForSignal with a positive
	// mask wakes.
	signal(Integer.MAX_VALUE);
	try {
	    this.join();
	} catch (InterruptedException e) {
	    Logger2.flush();
	}
    }

    /**
     * Shuts this thread down, using a separate thread when called from this
     * thread itself.
     * 
     * @param newThread
     *            unused
     */
    public final void shutdownAsync(boolean newThread) {

	// A thread calling join on itself would never return, so the shutdown is moved to a helper
	// thread.
	if (Thread.currentThread() == this) {

	    ShutdownRunnable runnable = new ShutdownRunnable(this);

	    Thread thread2 = new Thread(runnable);
	    thread2.start();

	} else {

	    shutdown();
	}
    }
}
