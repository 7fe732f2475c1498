/*
 * Screen-size buckets from smallest to largest; the ordinals index AssetBitmapLoader.sizeRanges,
 * and the next ordinal supplies the upper limit.
 */
package alnovio;

public enum ScreenSize2
{
	SMALL, MEDIUM, LARGE, X_LARGE, XX_LARGE
}
