/*
 * Holds one screen size's limits; fitsSizeRange reads landscapeLimit for the x axis and
 * portraitLimit otherwise.
 */
package alnovio;

public final class SizeRange
{
	public SizeRange(int landscapeMaxLen, int portraitMaxLen)
	{
		landscapeLimit = landscapeMaxLen;
		portraitLimit = portraitMaxLen;
	}

	public int landscapeLimit;
	public int portraitLimit;
}
