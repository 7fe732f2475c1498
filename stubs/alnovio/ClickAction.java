// Stand-in for the AdMob SDK's click action enum (what an ad click opens).
package alnovio;

public enum ClickAction {
	CLICK_TO_FULLSCREEN_BROWSER, CLICK_TO_INTERACTIVE_VIDEO
}
