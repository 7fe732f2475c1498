/*
 * Outcome of a request, used as the event micro type and as the key for listener registration.
 */
package alnovio;

public enum ResultState {
    SUCCEEDED,
    FAILURE}
