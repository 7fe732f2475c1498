/*
 * Consumer thread for the connection's outgoingQueue. While running is true, it removes messages
 * one at a time under responseLock, parses each one outside the lock, and waits on responseLock
 * when the queue is empty. Producers must notify responseLock after adding work, and DisposeTask
 * does so on shutdown.
 */
package alnovio;

import java.util.Vector;

final class ResponseThread extends Thread {

    ServerConnection connector;

    public ResponseThread(ServerConnection connector) {
	super("ConnectorResponse");
	this.connector = connector;

	ResponseExceptionHandler handler = new ResponseExceptionHandler(this);

	setUncaughtExceptionHandler(handler);
    }

    @Override
    public final void run() {
	Vector<NetMessage> queue;
	while (connector.running) {
	    queue = connector.outgoingQueue;
	    while (!queue.isEmpty()) {

		NetMessage message = null;

		// Emptiness is checked again under the lock, because another thread may have drained the
		// queue after the unlocked check.
		synchronized (connector.responseLock) {
		    queue = connector.outgoingQueue;
		    if (!queue.isEmpty()) {
			message = queue.remove(0);
		    }
		}
		if (message != null) {
		    // Parsing outside the lock keeps producers from blocking while a message is processed.
		    connector.parseMessage(message);
		}
	    }

	    synchronized (connector.responseLock) {
		queue = connector.outgoingQueue;
		// Rechecked under the lock so that a message added after the inner loop ended is not
		// missed before waiting.
		if (queue.isEmpty()) {
		    try {
			connector.responseLock.wait();
		    } catch (InterruptedException e) {
			// An interrupt only flushes the logger; the outer loop then checks running again.
			Logger2.flush();
		    }
		}
	    }

	}
    }

}
