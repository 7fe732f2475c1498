package alnovio;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link FilterOutputStream} that Base64-encodes or decodes the bytes written to it,
 * depending on the options it was created with.
 */
public final class Base64OutputStream extends FilterOutputStream {
	/**
	 * Bit 1, read as noPadding, selects encoding with 3 raw bytes per chunk. Otherwise the stream
	 * decodes 4 characters per chunk. Bit 8 adds line breaks.
	 */
	private int options;  // Format options
	private byte[] decodeTable; // decode table

	private boolean breakLines; // Break lines at 76 characters

	private int lineLength;
	private boolean noPadding;
	private boolean suspended;
	private int chunkSize;    // Length of buffer (3 or 4)
	private byte[] buffer;    // Buffer for 4-byte chunk for output   
	private int bufferLength;   // Number of bytes in the buffer 
	private byte[] encodeBuffer;  // Scratch used in the conversion

	public Base64OutputStream(OutputStream out, int options) {
		super(out);

		this.breakLines = (options & 8) != 0;
		this.noPadding = (options & 1) != 0;
		this.chunkSize = noPadding ? 3 : 4;
		this.buffer = new byte[chunkSize];
		this.bufferLength = 0; 
		this.lineLength = 0;
		this.suspended = false;
		this.encodeBuffer = new byte[4];
		this.options = options;
		this.decodeTable = Base64Codec.getDecodeTable(options);
	}

	/**
	 * Closes this output stream and releases any system
	 * resources associated with the stream.
	 * A closed stream cannot perform input or output operations
	 * and cannot be reopened.
	 * <p>
	 */
	@Override
	public final void close() throws IOException {
		// Encoding flushes a short final chunk. When decoding, leftover characters mean the input
		// was cut off mid-chunk.
		try {
		if (bufferLength > 0){
			if (noPadding)
				out.write(Base64Codec.encodeChunk(encodeBuffer, buffer, bufferLength, options));
			else
				throw new IOException("Base64 input not properly padded.");
			bufferLength = 0;
		}
		} finally {
		super.close();
		buffer = null;
		out = null;
		}
	}

	@Override
	public final void write(byte[] theBytes, int off, int len) throws IOException {
		// Encode it all
		for (int i = 0; i < len; i++)
			write(theBytes[off + i]);
	}

	/**
	 * Writes the specified byte to this output stream, encoding or decoding it.
	 * Note that the <var>b</var> is simply <code>(byte)theInt</code>.
	 * The {@link OutputStream#write(int)} method of the base class is not invoked.
	 * 
	 * @param theInt the <code>byte</code> to write
     */
	@Override
	public final void write(int theInt) throws IOException {

		if (noPadding) {
			buffer[bufferLength++] = (byte) theInt;
			if (bufferLength >= chunkSize) {
				// flush
				out.write(Base64Codec.encodeChunk(encodeBuffer, buffer, chunkSize, options));

				// Each encoded chunk writes 4 characters, so a newline follows every 19 chunks, at
				// 76 characters.
				lineLength += 4;
				if (breakLines && lineLength >= 76) {
					out.write('\n');
					lineLength = 0;
				}   // end if: end of output line

				bufferLength = 0;
			}   // end if: buffer full

		} else {

			// Only the low 7 bits index the table. Entries above -5 are buffered, -5 is skipped
			// silently, and anything lower throws.
			if (decodeTable[theInt & 0x7f] > -5) {
				buffer[bufferLength++] = (byte) theInt;
				if (bufferLength >= chunkSize) {
					// flush
					int len = Base64Codec.decodeChunk(buffer, 0, encodeBuffer, 0, options);
					out.write(encodeBuffer, 0, len);
					bufferLength = 0;
				}
			} else if (decodeTable[theInt & 0x7f] != -5)
				throw new IOException("Invalid character in Base64 data.");
		}

	}




}
