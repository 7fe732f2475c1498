package com.telletia.infra.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * This {@link GCMBroadcastReceiver} implements the abstract method {@link GCMBroadcastReceiverInfra#a(Context)} <br/>
 * which supplies the class name of the IntentService that handles GCM messages: {@link GCMIntentService}.
 */
public class GCMBroadcastReceiverInfra extends GCMBroadcastReceiver {

	@Override
	protected final String a(Context context) {
		return "com.telletia.infra.gcm.GCMIntentService";
	}
}
