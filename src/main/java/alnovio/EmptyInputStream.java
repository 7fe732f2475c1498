package alnovio;

import java.io.InputStream;

final class EmptyInputStream
	extends InputStream
{

	/**
	 * Never signals end of stream; every read returns 0.
	 */
	public final int read()
	{
		return 0;
	}
}
