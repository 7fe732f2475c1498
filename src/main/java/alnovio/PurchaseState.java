package alnovio;

/**
 * The state reported for a purchase.
 */
public enum PurchaseState {

    /**
     * Response code indicating that the purchase was successful.
     */
    PURCHASED,

    /**
     * Response code indicating that the purchase was cancelled by the user.
     */
    CANCELED,

    /**
     * Response code indicating that the purchase was refunded.
     */
    REFUNDED;

    /**
     * Initializes a PurchaseState from a raw number.
     * 
     * @param index
     *            the ordinal index for the purchase state
     * @return the corresponding {@link PurchaseState} or {@link #CANCELED} if not
     *         found
     */
    public static PurchaseState fromIndex(int index) {
	PurchaseState[] values = values();
	// Out-of-range indexes map to CANCELED instead of throwing. For example, both 3 and -1 give
	// CANCELED.
	if (index < 0 || index >= values.length) {
	    return CANCELED;
	}
	// The raw number is the ordinal (0 PURCHASED, 1 CANCELED, 2 REFUNDED), so reordering the
	// constants changes the mapping.
	return values[index];
    }
}
