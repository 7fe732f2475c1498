/*
 * Runnable that calls shutdown on a SignalThread. shutdownAsync uses it so the join runs on a
 * different thread from the one being stopped.
 */
package alnovio;

final class ShutdownRunnable implements Runnable {

    private SignalThread worker;

    ShutdownRunnable(SignalThread worker) {
	this.worker = worker;
    }

    @Override
    public final void run() {
	worker.shutdown();
    }
}
