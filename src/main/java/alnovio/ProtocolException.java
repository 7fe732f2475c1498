/*
 * Checked exception whose message joins a location and optional details, treating null parts as
 * empty.
 */
package alnovio;

public final class ProtocolException extends Exception {
    public ProtocolException(String location) {
        this(location, null);
    }

    public ProtocolException(String location, String details) {
        // Example: ("login", null) gives "ProtocolException at:login".
        super("ProtocolException at:" + (location == null ? "" : location) + (details == null ? "" : details));
    }
}
