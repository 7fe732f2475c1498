package alnovio;

/**
 * Enum message handler.
 */
public final class EnumMessageHandler extends ProtocolMessage2 {
    /**
     * Constructor only to set enum value.
     * @param type - type enum
     */
    public EnumMessageHandler(Enum type) {
        super(type);
    }

    /**
     * State is always 1.
     */
    @Override
    public int getStatus() {
        // Status 1 routes messages to the enum branches of SlotGameProtocol.handleResponse and
        // parseList.
        return 1;
    }
}
