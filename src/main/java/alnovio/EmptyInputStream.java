package alnovio;

import java.io.InputStream;

final class EmptyInputStream
	extends InputStream
{

	/**
	 * Always signals end of stream; every read returns -1.
	 */
	public final int read()
	{
		return -1;
	}
}
