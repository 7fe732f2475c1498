package alnovio;

/**
 * Standard Base64 (A-Z, a-z, 0-9, '+', '/', '=' padding) as whole strings and as the 3-byte and
 * 4-character chunks Base64OutputStream works in.
 */
public final class Base64Codec {
	static final byte WHITE_SPACE = -5;
	static final byte EQUALS_SIGN = -1;
	static final byte INVALID = -9;

	private static final byte[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	/**
	 * Indexed by character: the 6-bit value, or EQUALS_SIGN, WHITE_SPACE or INVALID.
	 */
	private static final byte[] DECODE_TABLE = new byte[128];

	static {
		java.util.Arrays.fill(DECODE_TABLE, INVALID);
		for (int i = 0; i < ALPHABET.length; i++)
			DECODE_TABLE[ALPHABET[i]] = (byte) i;
		DECODE_TABLE['='] = EQUALS_SIGN;
		DECODE_TABLE[' '] = WHITE_SPACE;
		DECODE_TABLE['\t'] = WHITE_SPACE;
		DECODE_TABLE['\n'] = WHITE_SPACE;
		DECODE_TABLE['\r'] = WHITE_SPACE;
	}

	private Base64Codec() {
	}

	public static byte[] getDecodeTable(int options) {
		return DECODE_TABLE;
	}

	/**
	 * Encodes the first numSigBytes (1 to 3) of source into the 4 bytes of b4, padding with '='.
	 */
	public static byte[] encodeChunk(byte[] b4, byte[] source, int numSigBytes, int options) {
		int bits = (source[0] & 0xff) << 16;
		if (numSigBytes > 1)
			bits |= (source[1] & 0xff) << 8;
		if (numSigBytes > 2)
			bits |= source[2] & 0xff;
		b4[0] = ALPHABET[(bits >>> 18) & 0x3f];
		b4[1] = ALPHABET[(bits >>> 12) & 0x3f];
		b4[2] = numSigBytes > 1 ? ALPHABET[(bits >>> 6) & 0x3f] : (byte) '=';
		b4[3] = numSigBytes > 2 ? ALPHABET[bits & 0x3f] : (byte) '=';
		return b4;
	}

	/**
	 * Decodes the 4 characters at source[srcOffset] into destination and returns how many bytes
	 * were written (1 to 3).
	 */
	public static int decodeChunk(byte[] source, int srcOffset, byte[] destination, int destOffset, int options) {
		int count = 3;
		if (source[srcOffset + 2] == '=')
			count = 1;
		else if (source[srcOffset + 3] == '=')
			count = 2;
		int bits = 0;
		for (int i = 0; i < 4; i++) {
			int value = 0;
			if (i <= count) {
				value = DECODE_TABLE[source[srcOffset + i] & 0x7f];
				if (value < 0 || source[srcOffset + i] < 0)
					throw new IllegalArgumentException("Invalid character in Base64 data.");
			}
			bits |= value << (18 - 6 * i);
		}
		destination[destOffset] = (byte) (bits >>> 16);
		if (count > 1)
			destination[destOffset + 1] = (byte) (bits >>> 8);
		if (count > 2)
			destination[destOffset + 2] = (byte) bits;
		return count;
	}

	public static String encode(byte[] data) {
		byte[] out = new byte[(data.length + 2) / 3 * 4];
		byte[] chunk = new byte[3];
		byte[] b4 = new byte[4];
		int o = 0;
		for (int i = 0; i < data.length; i += 3) {
			int n = Math.min(3, data.length - i);
			System.arraycopy(data, i, chunk, 0, n);
			encodeChunk(b4, chunk, n, 0);
			System.arraycopy(b4, 0, out, o, 4);
			o += 4;
		}
		return new String(out);
	}

	/**
	 * White space is skipped; any other character outside the alphabet, or a length that is not a
	 * whole number of 4-character chunks, throws IllegalArgumentException.
	 */
	public static byte[] decode(String text) {
		byte[] chars = new byte[text.length()];
		int n = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128 && DECODE_TABLE[c] == WHITE_SPACE)
				continue;
			if (c >= 128 || DECODE_TABLE[c] == INVALID)
				throw new IllegalArgumentException("Invalid character in Base64 data.");
			chars[n++] = (byte) c;
		}
		if (n % 4 != 0)
			throw new IllegalArgumentException("Base64 input not properly padded.");
		byte[] out = new byte[n / 4 * 3];
		int o = 0;
		for (int i = 0; i < n; i += 4)
			o += decodeChunk(chars, i, out, o, 0);
		byte[] result = new byte[o];
		System.arraycopy(out, 0, result, 0, o);
		return result;
	}
}
