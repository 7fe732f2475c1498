// Stand-in for the AdMob SDK's full-screen ad data: the title shown in the top bar and the buttons of the bottom bar.
package alnovio;

import java.util.Vector;

public class AdInfo {
	public String text;
	/** The AdButton entries, or null for none. */
	public Vector buttons;
}
