/*
 * Counts failed login attempts for one ServerConnection and turns them into reports on that
 * connection. A failure with code -1, or the third failure in a row, reports a translated
 * reconnect message with code 11 and restarts the count. Code -9 pauses the connection and stores
 * the message on its session listener. Any other code reports a login error with code 4 that wraps
 * the message in an exception.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

public class AuthListener
{
	public final ServerConnection owner;
	/**
	 * Failures since the last reset; both the reconnect report and onAuthSucceed set it back to 0.
	 */
	public int failCount;

	public AuthListener(ServerConnection paramServerConnection)
	{
		this.owner = paramServerConnection;
		this.failCount = 0;
	}

	public AuthListener(ServerConnection paramServerConnection, byte ignored)
	{
		this(paramServerConnection);
	}

	public void onAuthFail(String errorMsg, int errorCode)
	{
		this.failCount = (1 + this.failCount);
		// Example: a first failure with code 5 gives failCount 1 and a login error. The second
		// gives 2 and another error. The third gives 3, which sends the reconnect report instead
		// and resets the count.
		if ((errorCode == -1) || (this.failCount >= 3))
		{
			StringBuilder loginErrorMsg = new StringBuilder("Facebook Connect error - ");
			loginErrorMsg.append(errorMsg);
			ServerConnection.reportProtocolProblem(this.owner, AppGenManager.getInstance().getSettings().getTranslation("FACEBOOK_RECONNECT_MSG"), 11, false, null, true, false);
			this.failCount = 0;
		}
		else if (errorCode == -9)
		{
			ServerConnection.setPaused(this.owner, true);
			ServerConnection.getSessionListener(this.owner).errorDetails = errorMsg;
		}
		else
			ServerConnection.reportProtocolProblem(this.owner, AppGenManager.getInstance().getSettings().getTranslation("ERROR_FB_LOGIN"), 4, false, new Exception("API onAuthFail:\n" + errorMsg), true, true);
	}

	public void onAuthSucceed()
	{
		StringBuilder loginErrorMsg2 = new StringBuilder("actionFB() initAPIProcess = ");
		loginErrorMsg2.append(ServerConnection.getInitProcess(this.owner));
		// The connection's init process is signalled with 8 only when the connection holds a token
		// and the process exists.
		if ((this.owner.getFacebookToken() != null) && (ServerConnection.getInitProcess(this.owner) != null))
			ServerConnection.getInitProcess(this.owner).signal(8);
		if (ServerConnection.isListenerActive(this.owner))
		{
			this.owner.postLogError((Throwable) null, "FB connect succeed after logout");
			ServerConnection.setListenerActive(this.owner, false);
		}
		AppGenManager.getInstance().getSettings().saveLastFacebookLogin();
		this.failCount = 0;
	}
}
