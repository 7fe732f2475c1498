package brilezo;

import android.content.ContentValues;

/**
 * The start or validation result the service posts as message 4: whether the number or carrier
 * checked out, the values the response carried and its view id.
 */
public final class L {
	private Boolean valid;
	private ContentValues values;
	private String view;

	public L() {
	}

	public final void a(Boolean valid) {
		this.valid = valid;
	}

	public final void a(ContentValues values) {
		this.values = values;
	}

	public final void c(String view) {
		this.view = view;
	}

	/**
	 * False until a(Boolean) set true.
	 */
	public final boolean a() {
		return this.valid != null && this.valid.booleanValue();
	}

	public final ContentValues b() {
		return this.values;
	}
}
