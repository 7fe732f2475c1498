/*
 * Reports a connection problem to the connection's listener on the app's shared handler after
 * three seconds. Each post cancels any report still pending, so a burst of failures produces one
 * callback carrying the last problem and code. Opening a new socket also cancels a pending report.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

final class ProblemNotifier implements Runnable {


    private Exception problem;
    private int problemCode;
    private SocketConnection connection;

    private ProblemNotifier(SocketConnection connection) {
        this.connection = connection;

    }

    public final void cancel() {
        AppGenManager.getInstance().handler.removeCallbacks(this);
    }

    public final void post(Exception problem, int problem_type) {
        Object[] paramsB = {"Posting connection problem", problem.getMessage()};
        this.problem = problem;
        problemCode = problem_type;
        cancel();
        AppGenManager.getInstance().handler.postDelayed(this, 3000);
    }

    @Override
    public final void run() {
        // The listener is read only when the delayed task runs, so a connection disposed in the
        // meantime, which sets it to null, gets no callback.
        if (connection.listener != null)
            connection.listener.onConnectionProblem(problem, problemCode);
    }

    ProblemNotifier(SocketConnection connection, byte marker) {
        this(connection);
    }
}
