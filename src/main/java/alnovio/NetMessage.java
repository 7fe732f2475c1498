/*
 * One text message sent or received over the socket connection. A required message is sent only
 * once the connection has a session id, and recordSend counts successful writes.
 */
package alnovio;

public final class NetMessage {
    public String text;
    public boolean required;
    public String messageName;
    public boolean ready;
    public long timeout = ServerConnection.connectTimeout;
    public int priority = 0;
    public int sendCount;
    public Enum type;
    public long deadline = -2147483648L;

    public NetMessage(int priority) {
        this.priority = priority;
    }

    public final void recordSend() {
        this.sendCount++;
    }

}
