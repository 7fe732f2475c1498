/*
 * Finishes a login by checking the session with a "me" request. On success it stores the returned
 * id as userId and calls the forward listener's onSuccess. It also calls onAuthSucceed on each
 * auth listener and, when an activity is set, saves the token and expiry. Each callback ends by
 * releasing the guard, calling the forward callback's onComplete and dropping the activity and
 * forward listener, so both serve a single login.
 */
package alnovio;

import android.content.SharedPreferences;

import com.telletia.infra.application.AppGenManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class ValidateListener implements RequestCallback
{
	private FacebookManager manager;

	private ValidateListener(FacebookManager paramFacebookManager)
	{
		this.manager = paramFacebookManager;
	}

	ValidateListener(FacebookManager paramFacebookManager, byte ignored)
	{
		this(paramFacebookManager);
	}

	@Override
	public final void onSuccess(String response, Object state)
	{
		try
		{
			// A ResponseException from parsing, or a JSONException such as a missing "id", skips
			// the remaining success steps and goes to onApiError. For example, a reply without
			// "id" leaves userId unchanged and no auth listener is told.
			JSONObject localJSONObject = ResponseParser2.parseObject(response);
			this.manager.userId = localJSONObject.getString("id");
			if (this.manager.forwardListener != null)
				this.manager.forwardListener.onSuccess(response, state);
			Iterator localIterator = this.manager.eventHub.authListeners.iterator();
			while (localIterator.hasNext())
			{
				AuthListener authListener = (AuthListener)localIterator.next();
				authListener.onAuthSucceed();
			}
			FacebookManager localFacebookManager = this.manager;
			StringBuilder loginErrorMsg = new StringBuilder("saveFBData mContext = ");
			loginErrorMsg.append(localFacebookManager.activity);
			// The session goes to the "facebook-session" preferences only when the login was
			// started from an activity.
			if (localFacebookManager.activity != null)
			{
				FacebookSession localFacebookSession = localFacebookManager.facebook;
				SharedPreferences.Editor localEditor = AppGenManager.getInstance().getSharedPreferences("facebook-session", 0).edit();
				localEditor.putString("access_token", localFacebookSession.getAccessToken());
				localEditor.putLong("expires_in", localFacebookSession.getExpiresIn());
				localEditor.commit();
			}
		}
		catch (ResponseException facebookError)
		{
			onApiError(facebookError, state);
		}
		catch (JSONException error)
		{
			onApiError(new ResponseException(error.getMessage()), state);
		}
		// On the error path onApiError has already run these steps. forwardListener is null by
		// then, so the forward callback's onComplete runs only once.
		this.manager.loginInProgress = false;
		this.manager.notifyForwardListener();
		this.manager.activity = null;
		this.manager.forwardListener = null;
	}

	@Override
	public final void onApiError(ResponseException facebookError, Object state)
	{
		// A missing or cancelled forward listener sends the failure, with the error's own code, to
		// the auth listeners; otherwise only the connection error is shown.
		if ((this.manager.forwardListener == null) || (this.manager.forwardListener.cancelled))
			this.manager.eventHub.notifyAuthFail("onFacebookError Problem validate Facebook account" + facebookError.getMessage(),
					facebookError.getCode());
		else
			this.manager.forwardListener.notifyConnectionError();
		this.manager.loginInProgress = false;
		this.manager.notifyForwardListener();
		this.manager.activity = null;
		this.manager.forwardListener = null;
	}

	@Override
	public final void onError(FileNotFoundException error, Object state)
	{
		// Transport errors carry no code, so they report -1, which makes AuthListener send its
		// reconnect report at once.
		if ((this.manager.forwardListener == null) || (this.manager.forwardListener.cancelled))
			this.manager.eventHub
			.notifyAuthFail(
					"onFileNotFoundException Problem validate Facebook account" + error.getMessage(),
					-1);
		else
			this.manager.forwardListener.notifyConnectionError();
		this.manager.loginInProgress = false;
		this.manager.notifyForwardListener();
		this.manager.activity = null;
		this.manager.forwardListener = null;
	}

	@Override
	public final void onError(IOException error, Object state)
	{
		if ((this.manager.forwardListener == null) || (this.manager.forwardListener.cancelled))
			this.manager.eventHub.notifyAuthFail("onIOException Problem validate Facebook account" + error.getMessage(),
					-1);
		else
			this.manager.forwardListener.notifyConnectionError();
		this.manager.loginInProgress = false;
		this.manager.notifyForwardListener();
		this.manager.activity = null;
		this.manager.forwardListener = null;
	}

	@Override
	public final void onError(MalformedURLException error, Object state)
	{
		if ((this.manager.forwardListener == null) || (this.manager.forwardListener.cancelled))
			this.manager.eventHub.notifyAuthFail("onMalformedURLException Problem validate Facebook account" + error.getMessage(),
					-1);
		else
			this.manager.forwardListener.notifyConnectionError();
		this.manager.loginInProgress = false;
		this.manager.notifyForwardListener();
		this.manager.activity = null;
		this.manager.forwardListener = null;
	}
}
