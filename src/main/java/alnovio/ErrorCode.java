/*
 * Failure reasons carried by an HttpEvent; NONE goes with success.
 */
package alnovio;

public enum ErrorCode {
    NONE,
    GENERAL_ERROR,
    NO_SPACE_LEFT,
    SOCKET_EXCEPTION,
    FILE_NOT_FOUND,
    FILE_LOCKED}
