/*
 * Immutable byte value with a timestamp; toString gives "[1000] 5" for timestamp 1000 and value 5.
 */
package alnovio;

final class TimestampedByte {
	final byte value;
	final long timestamp;

   TimestampedByte(byte value, long timestamp) {
		this.value = value;
		this.timestamp = timestamp;
	}

	public String toString() {
		return "[" + this.timestamp + "] " + this.value;
	}
}
