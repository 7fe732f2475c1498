/*
 * Installed on ResponseThread. When that thread dies from an uncaught exception, it reports a
 * connection problem on the owning connection and posts the error, naming the killed thread.
 */
package alnovio;

final class ResponseExceptionHandler implements Thread.UncaughtExceptionHandler {

    private ResponseThread owner;

    ResponseExceptionHandler(ResponseThread connectorResponse) {
	this.owner = connectorResponse;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {

	ServerConnection.reportConnectionProblem(owner.connector);

	String msg = "IMPORTANT: Uncaught Exception caused this "
		+ thread.getName() + " to be killed";
	owner.connector.postLogError(ex, msg);

    }
}
