/*
 * Holds only the two constants OPTIONS and PAYMENT_METHODS, with no fields or behaviour.
 */
package alnovio;

public enum PaymentMode
{
    OPTIONS,
    PAYMENT_METHODS
}
