/*
 * Receives batches of incoming messages and coded connection problems from the socket connection.
 */
package alnovio;

public interface ConnectionListener {

    void onMessagesReceived(NetMessage[] msgs);

    void onConnectionProblem(Exception reason, int errorCode);
}
