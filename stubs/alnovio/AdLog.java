// Stand-in for the GCM client library's GCMRegistrar (the app calls it AdLog), plus android.util.Log's isLoggable
// that the ad code calls through the same name. There is no push service here: register answers at once, as the
// service would, with a REGISTRATION broadcast to this package's GCM receiver carrying a new registration id
// (or the error INVALID_SENDER when no sender id is given); unregister answers with "unregistered". The
// registration id and the "onServer" flag are kept in SharedPreferences.
package alnovio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public final class AdLog
{
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_RETRY = "com.google.android.gcm.intent.RETRY";

	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private AdLog()
	{
	}

	public static boolean isLoggable(String tag, int level)
	{
		return Log.isLoggable(tag, level);
	}

	public static void checkDevice(Context context)
	{
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
	}

	public static void checkManifest(Context context)
	{
		if (gcmReceiver(context) == null)
			throw new IllegalStateException("No receiver for action " + ACTION_REGISTRATION + " and category " + context.getPackageName());
	}

	public static void register(Context context, String... senderIds)
	{
		Intent answer = new Intent(ACTION_REGISTRATION);
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0)
			answer.putExtra("error", "INVALID_SENDER");
		else
			answer.putExtra("registration_id", UUID.randomUUID().toString());
		deliver(context, answer);
	}

	public static void unregister(Context context)
	{
		Intent answer = new Intent(ACTION_REGISTRATION);
		answer.putExtra("unregistered", context.getPackageName());
		deliver(context, answer);
	}

	public static String getRegistrationId(Context context)
	{
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void setRegistrationId(Context context, String registrationId)
	{
		getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	public static boolean isRegistered(Context context)
	{
		return getRegistrationId(context).length() > 0;
	}

	public static boolean isRegisteredOnServer(Context context)
	{
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static boolean isGcmReady(Context context)
	{
		return isRegistered(context) && isRegisteredOnServer(context);
	}

	public static SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/**
	 * Cancels a registration retry that is still waiting for its alarm.
	 */
	public static void release(Context context)
	{
		Intent retry = retryIntent(context);
		if (retry == null)
			return;
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, retry, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pending != null)
		{
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
			pending.cancel();
		}
	}

	/**
	 * The RETRY broadcast to this package's GCM receiver, which hands it to the intent service; null without a receiver.
	 */
	public static Intent retryIntent(Context context)
	{
		ComponentName receiver = gcmReceiver(context);
		return receiver == null ? null : new Intent(ACTION_RETRY).setComponent(receiver);
	}

	private static ComponentName gcmReceiver(Context context)
	{
		String packageName = context.getPackageName();
		Intent intent = new Intent(ACTION_REGISTRATION).setPackage(packageName).addCategory(packageName);
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		if (receivers == null || receivers.isEmpty())
			return null;
		return new ComponentName(packageName, receivers.get(0).activityInfo.name);
	}

	private static void deliver(Context context, Intent answer)
	{
		ComponentName receiver = gcmReceiver(context);
		if (receiver == null)
			throw new IllegalStateException("No receiver for action " + ACTION_REGISTRATION + " and category " + context.getPackageName());
		answer.addCategory(context.getPackageName());
		answer.setComponent(receiver);
		context.sendBroadcast(answer);
	}
}
