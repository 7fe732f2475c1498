// Stand-in for the Facebook Android SDK's FacebookError: an error answer of the sign-in service, with its code.
package alnovio;

public class ResponseException extends RuntimeException
{
	private final int code;

	public ResponseException(String message)
	{
		this(message, 0);
	}

	public ResponseException(String message, int code)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
