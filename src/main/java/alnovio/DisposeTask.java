package alnovio;

final class DisposeTask implements Runnable {

    private ServerConnection connector;

    DisposeTask(ServerConnection connector) {
	this.connector = connector;
    }

    @Override
    public final void run() {
	Object[] os = { "onDispose!!!" };

	connector.stopInitTimer();

	connector.closeConnector(false);

	FacebookConnector fbConnector = connector.facebookConnector;

	ListenerRegistry registry = fbConnector.listenerRegistry;

	AuthListener listener = connector.loginListener;

	// Both the auth and session listeners are detached, so no further login callbacks reach this
	// connector.
	registry.authListeners.remove(listener);

	registry.removeStateListener(connector.getSessionListener());

	// Wakes any thread blocked on responseLock, such as ResponseThread, so it rechecks its state.
	synchronized (connector.responseLock) {
	    connector.responseLock.notifyAll();
	}
	connector.stopHeartbeat();

	if (connector.connector != null) {
	    connector.connector.close();
	}
	connector.facetFetched = false;
	connector.facebookRegistered = false;
    }
}
