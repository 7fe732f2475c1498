/*
 * Rule used by AssetBitmapLoader.fitsSizeRange: AUTOFIT picks the nearer limit, BIG requires
 * reaching the next size's limit, and SMALL requires staying below it.
 */
package alnovio;

public enum ScaleMode {
	AUTOFIT, BIG, SMALL
}
