/*
 * Handles the outcome of the login dialog opened by FacebookManager.login. A missing or cancelled
 * forward listener sends failures to the registry's auth listeners; otherwise the forward listener
 * shows a connection error. Completion starts session validation. A cancel with code -1 during a
 * publish request retries without publish, and other cancels remove the token and the
 * "facebook-session" preferences. Every method releases the manager's loginInProgress guard.
 */
package alnovio;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.telletia.infra.application.AppGenManager;

final class LoginDialogListener implements DialogListener
{
	final FacebookManager manager;

	private LoginDialogListener(FacebookManager paramFacebookManager)
	{
		this.manager = paramFacebookManager;
	}

	LoginDialogListener(FacebookManager paramFacebookManager, byte ignored)
	{
		this(paramFacebookManager);
	}

	@Override
	public final void onCancel(int paramInt)
	{
		// Example: a publish login cancelled with -1 sets requestPublish false and
		// pendingSessionCheck true, then posts RetryLoginRunnable. That runnable calls login with
		// publish off and no permissions, so the basic list is requested.
		if ((paramInt == -1) && (this.manager.requestPublish))
		{
			// retry the login without the publish permissions
			this.manager.requestPublish = false;
			this.manager.pendingSessionCheck = true;
			AppGenManager.getInstance().handler.post(new RetryLoginRunnable(this));
		}
		else
		{
			this.manager.pendingSessionCheck = false;
			if ((this.manager.forwardListener == null) || (this.manager.forwardListener.cancelled))
				this.manager.eventHub.notifyAuthFail("Action Canceled", -1);
			else
				this.manager.forwardListener.notifyConnectionError();
			// Clearing both the token and the stored session stops a later login from reusing the
			// cancelled session as valid.
			this.manager.facebook.setAccessToken(null);
			SharedPreferences.Editor cancelEditor = AppGenManager.getInstance().getSharedPreferences("facebook-session", 0).edit();
			cancelEditor.clear();
			cancelEditor.commit();
		}
		this.manager.loginInProgress = false;
	}

	@Override
	public final void onComplete(Bundle paramBundle)
	{
		// ValidateListener finishes the login once the "me" request answers; the guard is released
		// here at once as well.
		this.manager.validateSession();
		this.manager.loginInProgress = false;
	}

	@Override
	public final void onError(ApiException paramDialogError)
	{
		if ((this.manager.forwardListener == null) || (this.manager.forwardListener.cancelled))
		{
			ListenerRegistry localEventHub = this.manager.eventHub;
			StringBuilder loginErrorMsg = new StringBuilder("onError ");
			loginErrorMsg.append(paramDialogError.getMessage());
			localEventHub.notifyAuthFail(loginErrorMsg.toString(), paramDialogError.getErrorCode());
		}
		else
		{
			ForwardListener forwardListener = this.manager.forwardListener;
			StringBuilder loginErrorMsg = new StringBuilder("onError ");
			loginErrorMsg.append(paramDialogError.getMessage());
			forwardListener.notifyConnectionError();
		}
		this.manager.loginInProgress = false;
		// Code -9 also calls onAuthSucceeded on the state listeners, after the failure has been
		// reported above.
		if(paramDialogError.getErrorCode() == -9)
			this.manager.eventHub.notifyStateChanged();
	}

	@Override
	public final void onFacebookError(ResponseException paramFacebookError)
	{
		if ((this.manager.forwardListener == null) || (this.manager.forwardListener.cancelled))
		{
			ListenerRegistry localEventHub = this.manager.eventHub;
			StringBuilder facebookErrorMsg = new StringBuilder("onFacebookError ");
			facebookErrorMsg.append(paramFacebookError.getMessage());
			localEventHub.notifyAuthFail(facebookErrorMsg.toString(), paramFacebookError.getCode());
		}
		else
		{
			ForwardListener forwardListener = this.manager.forwardListener;
			StringBuilder facebookErrorMsg = new StringBuilder("onFacebookError ");
			facebookErrorMsg.append(paramFacebookError.getMessage());
			forwardListener.notifyConnectionError();
		}
		this.manager.loginInProgress = false;
	}

	@Override
	public final void onStop()
	{
		// Stopping counts as a failure only while a login is running, no valid session exists and
		// no retry is pending from onCancel.
		if ((this.manager.loginInProgress) && (!this.manager.facebook.isSessionValid()) && (!this.manager.pendingSessionCheck))
			if ((this.manager.forwardListener == null) || (this.manager.forwardListener.cancelled))
				this.manager.eventHub.notifyAuthFail("Action stoped with no session created", -1);
			else
				this.manager.forwardListener.notifyConnectionError();
		this.manager.loginInProgress = false;
		this.manager.pendingSessionCheck = false;
	}
}
