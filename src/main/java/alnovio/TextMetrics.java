/*
 * Holds a string with its integer width and height.
 */
package alnovio;

public final class TextMetrics
{
	public String text;
	public int width;
	public int height;

	public TextMetrics(ItemGroup dishMenu, String text, int width, int height)
	{
		this.text = text;
		this.width = width;
		this.height = height;
	}

}
