/*
 * Checked throwable carrying an API error message and an integer code, read through getErrorCode.
 */
package alnovio;

public final class ApiException extends Throwable {

    private int errorCode;

    public ApiException(String message, int code, String url) {
        super(message);
        errorCode = code;
    }

    public final int getErrorCode() {
        return errorCode;
    }

}
