// Stand-in for the GCM client library's GCMBroadcastReceiver: hands every intent it receives (registration answers,
// messages, retries) to the intent service whose class name the subclass gives by a(Context).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver
{
	protected abstract String a(Context context);

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), a(context));
		context.startService(service);
	}
}
