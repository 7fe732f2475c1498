/*
 * Thin wrapper that forwards requests and listen restarts to one ServerConnection, set once in the
 * constructor.
 */
package alnovio;

public class RequestSender
{

	public final ServerConnection sender;

	public RequestSender(ServerConnection s)
	{
		sender = s;
	}

	public void dispatch(
			ProtocolMessage vo,
			@SuppressWarnings("rawtypes") Enum requestcode,
			boolean high)
	{
		sender.sendRequest(vo, requestcode, high);
	}

	public void refreshConnection(boolean highLevel)
	{
		sender.startListening(highLevel);
	}

}
