/*
 * A mutable pair of name and value strings; the no-argument constructor leaves both null.
 */
package alnovio;

public final class NameValuePair2 {

	public NameValuePair2() {
		this(null, null);
	}

	public NameValuePair2(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String name;
	public String value;
}
