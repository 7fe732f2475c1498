/*
 * Reads a whole response body into memory as a byte array. No state is kept between requests, so
 * prepare has nothing to reset, and createResult returns a shared zero-length array.
 */
package alnovio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteArrayParser extends HttpParser {

    private static byte[] emptyBytes = new byte[0];

    @Override
    protected final void prepare(final HttpBundle bundle) {

    }

    @Override
    protected final Object parse(final InputStream inputStream, final HttpBundle bundle) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at end of stream; an empty body yields
        // a zero-length array, and the stream is left open for the caller to close.
        final ByteArrayOutputStream o = new ByteArrayOutputStream();
        final byte[] b = new byte[1024];
        while(true) {
            final int read = inputStream.read(b);
            if(read == -1) {
                return o.toByteArray();
            }
            o.write(b, 0, read);
        }
    }

    @Override
    public final Object createResult() {
        return emptyBytes;
    }

    public ByteArrayParser() {
        setName(ByteArrayParser.class.getName());
    }

}
