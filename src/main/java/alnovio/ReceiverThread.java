/*
 * Daemon thread that reads the connection's socket stream, splits the bytes into messages at each
 * zero byte and passes each batch to the connection's listener. While the connection is in state 0
 * or has no socket, it waits on a private lock until wakeUp is called, which the connection does
 * on every state change. Bytes of a message that is not yet complete stay in the connection's read
 * buffer between reads. Read failures and end of stream go to postConnectionProblem.
 */
package alnovio;

final class ReceiverThread extends Thread {

    private SocketConnection connection;
    /**
     * Set by start and cleared by stopReceiving; the loop checks it on every pass.
     */
    private boolean running;
    private Object lock;

    public ReceiverThread(SocketConnection connection) {
        super("Receiver");

        this.connection = connection;
        setDaemon(true);
        lock = new Object();
    }

    public final void stopReceiving() {
        running = false;
        wakeUp();
    }


    /**
     * After each read attempt the loop pauses 50 ms before the next one.
     */
    public final void run() {

        while (running) {
            boolean disconnected;
            synchronized (lock) {
                disconnected = connection.state == 0 ||
                        connection.socket == null;
                // The thread waits only while still running, so a stop that arrives between the
                // checks does not leave it parked.
                if (disconnected && running) {
                    try {
                        lock.wait();
                    } catch (InterruptedException exception) {
                        Logger2.logError(this, exception);
                    }
                }
            }
            // After waking, the loop checks the state again from the top instead of reading
            // straight away.
            if (disconnected) {
                continue;
            }

            tryReadConnection2();

            try {
                Thread.sleep(50);
            } catch (Exception exception) {
                Logger2.logError(this, exception);
            }

        }
    }

    /**
     * running is set before the thread starts so that the loop does not exit on its first check.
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

    final  void tryReadConnection2() {
        try {
            if (connection.input != null) {

                // Reads at most readChunk.length bytes. One message may span several reads, and
                // one read may hold several messages.
                int bytesRead = connection.input.read(connection.readChunk);

                if (bytesRead > 0) {
                    int offset = 0;

                    // find all nulls in a chunk
                    for (int i = 0; i < bytesRead; i++) {
                        // Example: with an empty buffer and the chunk a, b, 0, c, at i = 2 the
                        // bytes a and b are written and decoded as one message, offset becomes 3,
                        // and after the loop c is kept in the buffer for the next read.
                        if (connection.readChunk[i] == 0) {
                            // found a null at i
                            connection.readBuffer.write(connection.readChunk, offset, i - offset);
                            offset = i + 1;

                            // The buffer holds everything since the previous zero byte, including
                            // leftovers from earlier reads. It is decoded as UTF-8 and then reset.
                            String message_str = new String(connection.readBuffer.toByteArray(), "utf-8");
                            connection.readBuffer.reset();

                            // Empty or whitespace-only messages, such as the result of two zero
                            // bytes in a row, are dropped.
                            if (message_str.trim().length() > 0) {

                                try {
                                    Object[] paramsB = {"GETTING DATA", message_str};
                                    // Each message is wrapped with priority 0, and only its text
                                    // is set.
                                    NetMessage m = new NetMessage(0);
                                    m.text = message_str;
                                    connection.receivedMessages.add(m);
                                } catch (Exception exception) {
                                    new StringBuilder("Problem with StringTable parse: text messages = [").append(message_str).append("]");
                                    Logger2.flush();

                                }
                            }
                        }
                    }

                    if (offset < bytesRead) {
                        // write remainder
                        connection.readBuffer.write(connection.readChunk, offset, bytesRead - offset);
                    }

                    // All messages completed in this chunk are delivered together as one array,
                    // and then the list is cleared. With no listener they stay in the list for a
                    // later read.
                    if (connection.listener != null && !connection.receivedMessages.isEmpty()) {
                        connection.listener.onMessagesReceived((NetMessage[]) connection.receivedMessages
                                .toArray(new NetMessage[connection.receivedMessages.size()]));
                        connection.receivedMessages.clear();
                    }
                } else if (bytesRead < 0 && connection.state != 0) {
                    Exception eof = new Exception("EOF has reached");
                    connection.postConnectionProblem(eof, 3);
                }

            }

        } catch (Exception exception) {
            new StringBuilder("tryRead() dis =").append(connection.input).append("  readBuffer=").append(connection.readBuffer);
            Logger2.flush();
            // Any exception while reading or decoding is reported with code 1, which makes
            // postConnectionProblem close the connection.
            connection.postConnectionProblem(exception, 1);
        }

    }

}
