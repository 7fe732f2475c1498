/*
 * Builds a protocol message whose ~Type is SignOut, wraps it in a NetMessage through
 * ServerConnection.createMessage, and sends it with sendMessageWithTimeouts.
 */
package alnovio;

final class SignOutTask2 implements Runnable {

    private ServerConnection connector;

    SignOutTask2(ServerConnection connector) {
	this.connector = connector;
    }

    @Override
    public final void run() {
	ProtocolMessage signOutRequest = new ProtocolMessage();

	signOutRequest.put("~Type", "SignOut");

	NetMessage localWebxMessage = ServerConnection
		.createMessage(connector, signOutRequest, false, null, true);

	connector.sendMessageWithTimeouts(localWebxMessage, true, false, true);
    }
}
