/*
 * Tears a ServerConnection down. It cancels init and closes without reconnecting, then removes its
 * auth and session listeners from the Facebook event hub. It then wakes and stops the response
 * thread, disposes the inner connector and clears the paused and listener-active flags.
 */
package alnovio;

final class DisposeTask implements Runnable {

    private ServerConnection connector;

    DisposeTask(ServerConnection connector) {
	this.connector = connector;
    }

    @Override
    public final void run() {
	Object[] os = { "onDispose!!!" };

	ServerConnection.cancelInit(connector);

	connector.closeConnector2(false);

	FacebookManager fbConnector = connector.facebookConnector;

	ListenerRegistry registry = fbConnector.eventHub;

	AuthListener listener = connector.loginListener;

	registry.authListeners.remove(listener);

	registry.removeStateListener(ServerConnection.getSessionListener(connector));

	// Wakes ResponseThread if it is waiting on responseLock; its loop ends once it sees running as
	// false.
	synchronized (connector.responseLock) {
	    connector.responseLock.notifyAll();
	}
	connector.running = false;

	if (connector.connector != null) {
	    connector.connector.dispose();
	}
	ServerConnection.setPaused(connector, false);
	ServerConnection.setListenerActive(connector, false);
    }
}
