// Stand-in for the AdMob SDK's screen orientation enum.
package alnovio;

public enum ScreenOrientation {
	LANDSCAPE, PORTRAIT, ANY
}
