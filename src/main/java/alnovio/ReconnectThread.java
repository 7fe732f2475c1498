/*
 * Named thread that closes the connection using the reconnect flag, waits one second if closing
 * returned true, then restarts initialization with executeInit2Default(1).
 */
package alnovio;

final class ReconnectThread extends Thread {
    private ServerConnection connector;
    private final boolean reconnect;

    ReconnectThread(ServerConnection connector, String name, boolean reconnect) {
        super(name);

        this.connector = connector;
        this.reconnect = reconnect;
    }

    @Override
    public final void run() {
        if (this.connector.closeConnector2(this.reconnect)) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt only cuts the pause short; initialization still runs afterwards.
                Logger2.logError(this, e);
            }
        }

        this.connector.executeInit2Default(1);
    }
}
