// Stand-in for the AdMob SDK's ad button data: one button of a full-screen ad's bottom bar.
package alnovio;

public class AdButton {
	/** Key in the ad's bitmaps of the button's background. */
	public String backgroundKey;
	/** Key in the ad's bitmaps of the button's icon. */
	public String iconKey;
	public String label;
	/** Event tracked when the button is clicked. */
	public String eventName;
	/** JSON text of the action the button runs. */
	public String payload;
}
