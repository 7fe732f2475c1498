/*
 * Records which kind of external request opened the app, then brings a named package's launcher
 * activity to the front. onReceive stores values from the intent in static fields, and each
 * consume method returns its value and resets it to its empty default (-1, null or false), so
 * every recorded value is read at most once.
 */
package com.telletia.infra.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.telletia.infra.application.AppGenManager;

public class ExternalGenLaunchReceiver extends BroadcastReceiver {
	private static boolean widgetStarted = false;
	private static String widgetType = null;
	private static int notificationSource = -1;

	public static boolean consumeWidgetStarted() {
		boolean result = widgetStarted;
		widgetStarted = false; // consume it.
		return result;
	}

	public static String consumeWidgetType() {
		String result = widgetType;
		widgetType = null; // consume it.
		return result;
	}

	public static int consumeNotificationSource() {
		int result = notificationSource;
		notificationSource = -1; // consume it.
		return result;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isBroadcastIntent = false;

		// Only these two actions record state or relaunch anything; any other action leaves
		// isBroadcastIntent false and does nothing.
		if (intent.getAction().equals("com.telletia.intent.action.MOVE_SCREEN")) { //$NON-NLS-1$
			isBroadcastIntent = true;
			notificationSource = intent.getIntExtra("NotificationSource", -1); //$NON-NLS-1$
			AppGenManager.captureIntentExtras(intent);
		} else if (intent.getAction().equals(AppGenManager.getInstance().getPackageName() + ".STARTED_FROM_WIDGET")) //$NON-NLS-1$
		{
			isBroadcastIntent = true;

			// set widget type.
			widgetStarted = true;
			widgetType = intent.getStringExtra("widgetType"); //$NON-NLS-1$
		}

		// Relaunch the launcher activity of the given package.
		if (isBroadcastIntent) {
			String packageName = intent.getStringExtra("packageName"); //$NON-NLS-1$  
			// Without a packageName extra the state is still recorded, but no activity is started.
			if (packageName != null) {
				PackageManager pm = context.getPackageManager();
				Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
				// A fresh intent carries only the launcher component. NEW_TASK is needed because a
				// receiver's context is not an activity.
				intent = new Intent();
				intent.setComponent(launchIntent.getComponent());
				intent.setAction(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				context.startActivity(intent);
			}
		}
	}
}
