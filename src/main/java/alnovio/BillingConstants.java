package alnovio;

/**
 * Shared billing values. defaultRequestId is a mutable static, so changing it affects every
 * reader.
 */
public final class BillingConstants {

    /**
     * Request ID used when a response does not carry one.
     */
    public static long defaultRequestId = -1;
}
