/*
 * Drives a Facebook logout for a ServerConnection. On auth success it posts a "Login out..."
 * message when a protocol listener exists, pauses the connection and starts the Facebook logout.
 * When the logout finishes while still paused, it clears the UI message, reports ERROR_FB_LOGIN
 * with errorDetails, then unpauses and reactivates the listener.
 */
package alnovio;

import android.os.Message;

import com.telletia.infra.application.AppGenManager;

public final class LogoutCallback implements AuthStateListener {
    /**
     * Appended to the exception text reported in onLogout.
     */
    public String errorDetails;
    private ServerConnection owner;

    private LogoutCallback(ServerConnection serverConnection) {
        this.owner = serverConnection;
    }

    LogoutCallback(ServerConnection serverConnection, byte b) {
        this(serverConnection);
    }

    @Override
    public final void onAuthSucceeded() {
        if (this.owner.protocolListener != null) {
            Message.obtain(this.owner.uiHandler, 0, 0, 1, "Login out...").sendToTarget();
        }
        ServerConnection.setPaused(this.owner, true);
        this.owner.facebookConnector.logout(AppGenManager.getInstance());
    }

    @Override
    public final void onLogout() {
        // Acts only while the owner is paused; otherwise the logout finishes silently.
        if (this.owner.paused) {
            Message.obtain(this.owner.uiHandler, 1).sendToTarget();
            Exception exc = new Exception("API onLogoutFinish:\n" + this.errorDetails);
            ServerConnection serverConnection = this.owner;
            ServerConnection.reportProtocolProblem(serverConnection, AppGenManager.getInstance().getSettings().getTranslation("ERROR_FB_LOGIN"), 4, false, exc, true, true);
            ServerConnection.setPaused(this.owner, false);
            ServerConnection.setListenerActive(this.owner, true);
        }
    }
}
