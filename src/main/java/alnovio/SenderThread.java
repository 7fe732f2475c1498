/*
 * Daemon thread that drains the connection's outgoing queue in order, sending the message at the
 * head through trySend2. It waits on a private lock while the connection is not in state 1 or has
 * no socket, and while the queue is empty; enqueue and state changes wake it. A message is removed
 * only after a successful send. A failed one stays at the head and is sent again once the
 * connection is back in state 1.
 */
package alnovio;

final class SenderThread extends Thread {

    private SocketConnection connection;
    private boolean running;
    private Object lock;

    public SenderThread(SocketConnection connection) {
        super("Sender");
        this.connection = connection;
        setDaemon(true);
        lock = new Object();
    }

    public final void stopSending() {
        running = false;
        wakeUp();
    }

    public final void run() {

        while (running) {
            if (connection.state != 1 || connection.socket == null) {
                synchronized (lock) {
                    try {
                        // Re-checked under the lock so a wakeUp between the check above and here is not missed.
                        if (running && (connection.state != 1 || connection.socket == null))
                            lock.wait();
                    } catch (InterruptedException exception) {
                        Logger2.logError(this, exception);
                    }
                }
                continue;
            }
            NetMessage msg = null;

            // The head is only looked at, not removed, so that a failed send can be repeated.
            if (!connection.outgoingQueue.isEmpty())
                msg = (NetMessage) connection.outgoingQueue.firstElement();

            if (msg != null) {
                int result = connection.trySend2(msg);
                switch (result) {
                    // Code 1 (disconnected or the write failed) and code 2 (a required message
                    // with no session id yet) are both reported as problems. Code 2 only moves the
                    // connection to state 0, while code 1 closes it.
                    case 2:
                    case 1: {
                        (new Object[1])[0] = "Problem at Sender when trying to send " + msg.messageName + " with code = " + result;
                        Exception exception = new Exception("Problem at Sender when trying to send " + msg.messageName + " with code = " + result);
                        connection.postConnectionProblem(exception, result);

                        break;
                    }
                    // Code 0 means the message was written, so it is dropped from the head. The
                    // emptiness check avoids removing from an empty queue.
                    default: {
                        if (!connection.outgoingQueue.isEmpty())
                            connection.outgoingQueue.remove(0);
                        break;
                    }
                }
            }

            // With messages left, the loop pauses 50 ms before the next send. Otherwise it waits
            // for enqueue, a state change or a stop.
            if (connection.outgoingQueue.isEmpty()) {
                synchronized (lock) {
                    try {
                        if (running && connection.outgoingQueue.isEmpty())
                            lock.wait();
                    } catch (InterruptedException exception) {
                        Logger2.logError(this, exception);
                    }
                }
            } else {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException exception) {
                    Logger2.logError(this, exception);
                }
            }
        }
    }

    /**
     * running is set before the thread starts so that the first loop check passes.
     */
    public final synchronized void start() {
        running = true;
        super.start();
    }

    public final void wakeUp() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

}
