/*
 * Drives login and logout for one FacebookSession and holds the shared state that the listener
 * classes read and change. login saves the activity, forward listener and flags. It then either
 * checks an already valid session with a "me" request answered by ValidateListener, or picks
 * permissions and opens authorize with a LoginDialogListener. logout expires the session through
 * the wrapper and a LogoutListener. loginInProgress guards both entry points, and only the
 * listeners clear it once their flow ends.
 */
package alnovio;

import android.app.Activity;
import android.content.Context;

import com.telletia.infra.application.AppGenManager;

public final class FacebookManager
{
	public ListenerRegistry eventHub;
	public FacebookSession facebook;
	AsyncRequester facebookWrapper;
	/**
	 * Set on entry to login or logout and cleared by LoginDialogListener, ValidateListener or
	 * LogoutListener; while it is true, both login and logout return at once.
	 */
	boolean loginInProgress;
	public String userId;
	Activity activity;
	ForwardListener forwardListener;
	boolean forceReauth;
	boolean requestPublish;
	/**
	 * Set by LoginDialogListener when it posts a retry without publish permissions, so that its
	 * onStop does not report the abandoned first attempt as a failure.
	 */
	boolean pendingSessionCheck = false;

	public FacebookManager(FacebookSession facebookSession)
	{
		this.facebook = facebookSession;
		this.facebookWrapper = new FacebookWrapper(this.facebook);
		this.eventHub = new ListenerRegistry();
	}

	public final void login(Activity paramActivity, ForwardListener forwardListener, boolean publish, boolean login, String... paramArrayOfString)
	{
		if (this.loginInProgress)
			return;
		this.loginInProgress = true;
		this.activity = paramActivity;
		this.forwardListener = forwardListener;
		this.forceReauth = login;
		this.requestPublish = publish;
		StringBuilder localStringBuilder1 = new StringBuilder(
				"login  mFb.isSessionValid()=");
		localStringBuilder1.append(this.facebook.isSessionValid());
		localStringBuilder1.append("  mFb.getAccessToken()= ");
		localStringBuilder1.append(this.facebook.getAccessToken());
		// A valid session is reused unless the caller forces reauthorization with login set to
		// true.
		if ((this.facebook.isSessionValid()) && (!login))
			validateSession();
		else {
			String[] arrayOfString1 = AppGenManager.getInstance().getSettings()
					.getGameSettings().fbBasicPermissions;
			// With publish requested but no extended permissions configured (null or empty),
			// requestPublish is turned off and the basic list is used. Otherwise the extended list
			// replaces the caller's array. Without publish, the caller's array is kept, and only a
			// null or empty one falls back to the basic list.
			if (publish) {
				String[] arrayOfString2 = AppGenManager.getInstance()
						.getSettings().getGameSettings().fbExtendedPermissions;
				if ((arrayOfString2 == null)
						|| ((arrayOfString2 != null) && (arrayOfString2.length == 0))) {
					this.requestPublish = false;
					paramArrayOfString = arrayOfString1;
				} else
					paramArrayOfString = arrayOfString2;
			} else if ((paramArrayOfString == null)
					|| ((paramArrayOfString != null) && (paramArrayOfString.length == 0))) {
				paramArrayOfString = arrayOfString1;
			}
			boolean singleSignOn = AppGenManager.getInstance().getSettings().getGameSettings().facebookSingleSignOn;
			StringBuilder localStringBuilder2 = new StringBuilder(
					"authorize  singleSignOn=");
			localStringBuilder2.append(singleSignOn);
			localStringBuilder2.append("  forwardListener=");
			localStringBuilder2.append(this.forwardListener);
			notifyForwardListener();
			// With no activity there is nothing to open the dialog from, so the guard is released
			// and login ends without any callback.
			if (this.activity != null) {
				LoginDialogListener localLoginDialogListener = new LoginDialogListener(
						this, (byte) 0);
				// The single sign-on path uses the authorize overloads without the -1 argument.
				// The other path passes -1, plus an empty array when no permissions are known.
				if (singleSignOn) {
					if (paramArrayOfString != null)
						this.facebook.authorize(this.activity, paramArrayOfString,
								localLoginDialogListener);
					else
						this.facebook.authorize(this.activity,
								localLoginDialogListener);
				} else if (paramArrayOfString != null)
					this.facebook.authorize(this.activity, paramArrayOfString,
							-1, localLoginDialogListener);
				else
					this.facebook.authorize(this.activity, new String[0], -1,
							localLoginDialogListener);
			} else
				this.loginInProgress = false;
		}
	}

	public final void logout(Context paramContext)
	{
		if (!this.loginInProgress)
		{
			this.loginInProgress = true;
			this.facebookWrapper.expireSessionAsync(paramContext, new LogoutListener(this, (byte)0));
		}
	}

	final void notifyForwardListener()
	{
		if (this.forwardListener != null)
			this.forwardListener.callback.onComplete();
	}

	void validateSession()
	{
		StringBuilder localStringBuilder = new StringBuilder(
				"validationRequest  forwardListener=");
		localStringBuilder.append(this.forwardListener);
		if (this.forwardListener != null)
			this.forwardListener.callback.onError(null);
		// The "me" request goes through a FacebookWrapper, so ValidateListener receives its result
		// through the application handler; ValidateListener then stores the user id and releases
		// the guard.
		new FacebookWrapper(this.facebook).getAsync("me",
				new ValidateListener(this, (byte) 0));
	}
}
