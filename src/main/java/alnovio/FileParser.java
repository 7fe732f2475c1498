/*
 * Writes a response body to a new temporary file and returns that File, or null when the file
 * cannot be opened or written. The downloader treats null as a failed parse. prepare has nothing
 * to reset, and createResult returns a shared File whose path is empty.
 */
package alnovio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.entity.InputStreamEntity;

public class FileParser extends HttpParser {

    private File saveToFile(final InputStream inputStream, final HttpBundle bundle) {
        FileOutputStream fileOutputStream = null;
        try {
            int index = bundle.url.indexOf("?");
            if(index == -1) index = bundle.url.length();
            final File tempFile = TempFiles.getTempFile(null, bundle.url.substring(index - 4));

            fileOutputStream = new FileOutputStream(tempFile);
            // A length of -1 marks the size as unknown, so writeTo copies until the input stream
            // ends.
            new InputStreamEntity(inputStream, -1L).writeTo(fileOutputStream);
            // Closed here on success; each catch below closes it when an error interrupts the
            // write.
            fileOutputStream.close();

            return tempFile;
        } catch (final FileNotFoundException two) {
            Logger2.logError(this, two);
            if (fileOutputStream != null) {
                try { fileOutputStream.close(); } catch(final IOException one) { Logger2.logError(this, one); }
            }
        } catch (final IOException one) {
            Logger2.logError(this, one);
            if (fileOutputStream != null) {
                try { fileOutputStream.close(); } catch(final IOException twoone) { Logger2.logError(this, twoone); }
            }
        }
        // Null tells the caller no file was produced.
        return null;
    }

    @Override
    protected final void prepare(final HttpBundle bundle) {

    }

    @Override
    protected final Object parse(final InputStream inputStream, final HttpBundle bundle) {
        return saveToFile(inputStream, bundle);
    }

    @Override
    public final Object createResult() {
        return emptyFile;
    }

    public FileParser() {
        setName(FileParser.class.getName());
    }

    private static File emptyFile = new File("");
}
