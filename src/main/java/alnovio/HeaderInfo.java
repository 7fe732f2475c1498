package alnovio;

/**
 * The machine header's win-line counter: how many win lines have been shown, and the text view
 * and format it is shown with.
 */
public final class HeaderInfo {
	public final Counter counter = new Counter();
	public TextComponent counterView;
	public String counterStyle = "%d";

	public static final class Counter {
		public int value;

		/**
		 * Stores the value and, when a view is given, shows it there in the given format.
		 */
		public final void setValue(TextComponent view, int value, String style) {
			this.value = value;
			if (view != null) {
				view.setText(style != null ? String.format(style, value) : String.valueOf(value));
			}
		}
	}
}
