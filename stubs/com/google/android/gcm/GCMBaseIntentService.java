// Stand-in for the GCM client library's GCMBaseIntentService: an IntentService that reads the intents the
// GCMBroadcastReceiver forwards and calls the subclass under the one-letter names the app overrides:
// b(Context,String) registered, a() unregistered, a(Context,Intent) message, a(Context,String) error,
// c(Context,String) recoverable error (SERVICE_NOT_AVAILABLE; true asks for a retry, sent by an alarm with a
// doubling back-off).
package com.google.android.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import alnovio.AdLog;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService
{
	private static final String PROPERTY_BACKOFF = "backoff_ms";
	private static final int DEFAULT_BACKOFF_MS = 3000;

	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService-" + Arrays.toString(senderIds));
		this.senderIds = senderIds;
	}

	protected abstract void b(Context context, String registrationId);

	protected abstract void a();

	protected abstract void a(Context context, Intent intent);

	protected abstract void a(Context context, String errorId);

	protected boolean c(Context context, String errorId)
	{
		return true;
	}

	/**
	 * Unlike the GCM library's service, no wake lock is released after handling, and every
	 * received message goes to a(Context,Intent), including the deleted-messages notices that the
	 * library sends to a separate callback.
	 */
	@Override
	protected final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (AdLog.ACTION_REGISTRATION.equals(action))
			handleRegistration(context, intent);
		else if (AdLog.ACTION_RECEIVE.equals(action))
			a(context, intent);
		else if (AdLog.ACTION_RETRY.equals(action))
			AdLog.register(context, senderIds);
	}

	private void handleRegistration(Context context, Intent intent)
	{
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");
		if (registrationId != null)
		{
			AdLog.getPreferences(context).edit().remove(PROPERTY_BACKOFF).commit();
			AdLog.setRegistrationId(context, registrationId);
			b(context, registrationId);
		}
		else if (unregistered != null)
		{
			AdLog.setRegistrationId(context, "");
			a();
		}
		else if ("SERVICE_NOT_AVAILABLE".equals(error))
		{
			if (c(context, error))
				scheduleRetry(context);
		}
		else if (error != null)
		{
			a(context, error);
		}
	}

	private static void scheduleRetry(Context context)
	{
		Intent retry = AdLog.retryIntent(context);
		if (retry == null)
			return;
		SharedPreferences prefs = AdLog.getPreferences(context);
		// The alarm fires after exactly the stored back-off, and the stored value doubles with no
		// limit; the GCM library instead picks a random delay around the back-off and stops
		// doubling at a maximum.
		int backoff = prefs.getInt(PROPERTY_BACKOFF, DEFAULT_BACKOFF_MS);
		prefs.edit().putInt(PROPERTY_BACKOFF, backoff * 2).commit();
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, retry, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + backoff, pending);
	}
}
