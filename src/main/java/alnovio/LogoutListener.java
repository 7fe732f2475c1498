/*
 * Completes a logout started by FacebookManager.logout. Each callback, whether success or error,
 * runs finishLogout. That method releases loginInProgress, removes the access token, wipes the
 * "facebook-session" preferences and calls onLogout on each state listener.
 */
package alnovio;

import android.content.SharedPreferences;

import com.telletia.infra.application.AppGenManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;

final class LogoutListener implements RequestCallback
{
	private FacebookManager manager;
	
	private LogoutListener(FacebookManager paramFacebookManager)
	{
		this.manager = paramFacebookManager;
	}

	LogoutListener(FacebookManager paramFacebookManager, byte ignored)
	{
		this(paramFacebookManager);
	}

	@Override
	public final void onSuccess(String response, Object state) {
		finishLogout();
	}

	@Override
	public final void onApiError(ResponseException facebookError, Object state)
	{
		finishLogout();
	}

	@Override
	public final void onError(FileNotFoundException e, Object state)
	{
		finishLogout();
	}

	@Override
	public final void onError(IOException e, Object state)
	{
		finishLogout();
	}

	@Override
	public final void onError(MalformedURLException e, Object state)
	{
		finishLogout();
	}

	/**
	 * Logout counts as done even when expiring the session failed, so the local session is dropped
	 * and the guard released in every case.
	 */
	private void finishLogout()
	{
		this.manager.loginInProgress = false;
		this.manager.facebook.setAccessToken(null);
		SharedPreferences.Editor editor = AppGenManager.getInstance().getSharedPreferences("facebook-session", 0).edit();
		editor.clear();
		editor.commit();
		// The registry's stateListeners list is walked directly because ListenerRegistry offers
		// only the onAuthSucceeded notifier.
		Iterator localIterator = this.manager.eventHub.stateListeners.iterator();
		while (localIterator.hasNext())
		{
			AuthStateListener authStateListener = (AuthStateListener)localIterator.next();
			authStateListener.onLogout();
		}
	}
}
