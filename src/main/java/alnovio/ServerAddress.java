package alnovio;

/**
 * A game server endpoint: host name or address, port, and the alias the server gave it.
 */
public final class ServerAddress {
	public final String host;
	public final int port;
	public final String alias;

	public ServerAddress(String host, int port, String alias) {
		this.host = host;
		this.port = port;
		this.alias = alias;
	}
}
