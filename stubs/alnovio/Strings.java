// Stand-in for the AdMob SDK's localized strings table. Only English is held, so a text is its own translation.
package alnovio;

public final class Strings {
	private Strings() {
	}

	public static String get(String text) {
		return text;
	}
}
