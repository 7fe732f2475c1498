/*
 * Mutable count holder, built outside the class only through the byte constructor.
 */
package alnovio;

final class Counter {
	int count;

	private Counter() {
	}

	Counter(byte unused) {
		this();
	}
}
