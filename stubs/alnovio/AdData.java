// Stand-in for the Flurry AppCircle ad data: the ad image's bytes and its size in dp.
package alnovio;

public class AdData {
	public byte[] imageData;
	public int width;
	public int height;
}
