package alnovio;

/**
 * Message type identified by an enum.
 */
public final class EnumMessageType extends ProtocolMessage2 {

	/**
	 * Creates a new message type.
	 * 
	 * @param aType message type enum
	 */
	public EnumMessageType(Enum aType) {
		super(aType);
	}

	/**
	 * Always 20, the status parseMessage requires before parsing.
	 */
	@Override
	public int getStatus() {
		return 20;
	}
}
