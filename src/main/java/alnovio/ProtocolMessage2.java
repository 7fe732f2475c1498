/*
 * Message tagged with an enum type; its status is always 0.
 */
package alnovio;

public class ProtocolMessage2 {
    public Enum type;

    public ProtocolMessage2(Enum type) {
        this.type = type;
    }

    public int getStatus() {
        return 0;
    }
}
