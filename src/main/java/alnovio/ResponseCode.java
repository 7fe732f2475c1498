package alnovio;

/**
 * A ResponseCode is returned as the result of a billing request. Response
 * codes are passed on through
 * {@link BillingManager#notifyResponse(PurchaseInfo, ResponseCode)}.
 */
public enum ResponseCode {

    /**
     * Response code indicating Android Market successfully sent the purchase
     * request to the server.
     */
    RESULT_OK,

    /**
     * Response code indicating the user canceled the purchase.
     */
    RESULT_USER_CANCELED,

    /**
     * Response code indicating the service could not be reached.
     */
    RESULT_SERVICE_UNAVAILABLE,

    /**
     * Response code indicating an in-app billing API version is unsupported for
     * the type of purchase requested.
     */
    RESULT_BILLING_UNAVAILABLE,

    /**
     * Response code indicating that the requested product is not available for
     * purchase.
     */
    RESULT_ITEM_UNAVAILABLE,

    /**
     * Response code indicating that the application is using the API
     * incorrectly.
     */
    RESULT_DEVELOPER_ERROR,

    /**
     * Response code indicating that an unexpected error occurred during the
     * purchase.
     */
    RESULT_ERROR;

    /**
     * Initializes a ResponseCode from a raw number.
     * 
     * @param index
     *            the ordinal index for the response code
     * @return the corresponding {@link ResponseCode} or {@link #RESULT_ERROR}
     *         if not found
     */
    public static ResponseCode fromIndex(int index) {
	ResponseCode[] values = values();
	// Any index outside 0..6 maps to RESULT_ERROR instead of throwing. For example, both 7 and -1
	// give RESULT_ERROR.
	if (index < 0 || index >= values.length) {
	    return RESULT_ERROR;
	}
	// The raw number is the ordinal (0 is RESULT_OK, 6 is RESULT_ERROR), so inserting or
	// reordering constants shifts every mapping.
	return values[index];
    }
}
