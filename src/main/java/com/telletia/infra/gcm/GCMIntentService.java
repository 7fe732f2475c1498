/*
 * Handles callbacks from the GCM base service. b clears the registered-on-server flag and starts
 * GCMGenService to register again with the server. a(Context, Intent) turns message extras into a
 * system notification. a(Context, String) shows a toast for an error only while the manager is
 * still marked registered.
 */
package com.telletia.infra.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;
import com.google.android.gcm.GCMBaseIntentService;

import alnovio.AddGoogleAccountToast;
import alnovio.GameSessionBase;
import alnovio.GcmRegistrationManager;
import alnovio.GcmUnsupportedToast;
import alnovio.InvalidPasswordToast;
import alnovio.NotificationData;
import alnovio.ServiceLocator;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() {
		super("ExampleStudio");
	}

	@Override
	protected final void b(Context context, String registrationId) {
		GcmRegistrationManager notifyCtrl = GcmRegistrationManager.getInstance();
		notifyCtrl.setRegisteredOnServer(false);
		Intent intentAlarm = new Intent(context, GCMGenService.class);
		context.startService(intentAlarm); // will launch asynch op
	}

	@Override
	protected final void a() {
		// Nothing to do when unregistered.
	}

	@Override
	protected final void a(Context context, Intent intent) {
		ServiceLocator.INSTANCE.getActionFactory();
		Bundle extras = intent.getExtras();
		NotificationData n = new NotificationData(context, extras);

		// A message that yields no pending intent produces no notification.
		if (n.pendingIntent != null) {

			NotificationManager myManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder myNotification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setTicker(n.tickerText).setWhen(System.currentTimeMillis());
			// Sound is enabled when the message carries a sound or its type is 1000 or 1500.
			if (n.sound != null || n.notificationType == 1000 || n.notificationType == 1500) {
				myNotification.setDefaults(Notification.DEFAULT_SOUND);
			}

			myNotification.setAutoCancel(true); // Automatically cancel the notification when the user clicks it.
			myNotification.setContentTitle(n.title).setContentText(n.message).setContentIntent(n.pendingIntent);
			// The notification type serves as the id, so a new notification of the same type
			// replaces the one already shown.
			myManager.notify(n.notificationType, myNotification.build());
		}
	}

	@Override
	protected final void a(Context context, String errorId) {
		GcmRegistrationManager notifyCtrl = GcmRegistrationManager.getInstance();

		// The flag is cleared before the toast is built, so repeated errors show at most one toast
		// until the flag is set again.
		if (notifyCtrl.registeredOnServer) { // meaning this is first error and not recurring
			notifyCtrl.registeredOnServer = false;
			AppGenManager app = AppGenManager.getInstance();
			if (app != null) {
				GameSessionBase s = app.getSettings();
				if (s != null) {
					String generalMsg = s.getTranslation("COULD_NOT_REGISTER_NOTIFICATIONS");
					Runnable runnabe = null;
					// The toast shown depends on the error id, and each one receives the
					// translated general message.
					if (errorId.equals("ACCOUNT_MISSING")) {
						runnabe = new AddGoogleAccountToast(notifyCtrl, context, generalMsg, s);
					} else if (errorId.equals("AUTHENTICATION_FAILED")) {
						runnabe = new InvalidPasswordToast(notifyCtrl, context, generalMsg, s);
					} else if (errorId.equals("INVALID_PARAMETERS") || errorId.equals("PHONE_REGISTRATION")) {
						runnabe = new GcmUnsupportedToast(notifyCtrl, context, generalMsg);
					}

					app.handler.post(runnabe);
				}
			}
		}
	}

	@Override
	protected final boolean c(Context context, String errorId) {
		// Delegates directly to the base implementation.
		return super.c(context, errorId);
	}
}
