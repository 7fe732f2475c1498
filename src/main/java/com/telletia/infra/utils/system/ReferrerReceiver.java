/*
 * Receives a broadcast carrying a "referrer" string extra, saves it in a private preference file,
 * and passes the same intent to each receiver class named in this receiver's manifest meta-data
 * under a key starting with "forward". getReferrer reads the saved value back and clearReferrer
 * wipes the file; all of them reach the same file through getSharedPreference.
 */
package com.telletia.infra.utils.system;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import alnovio.Logger2;

public class ReferrerReceiver extends BroadcastReceiver {
	
	private static final String REFERRER_FORWERD_PREFIX = "forward";
	
	private static final String PREFERENCE_NAME = "ReferrerPreference";
	private static final String REFERRER_KEY = "ReferrerKey";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reading the extras inside a try means that a bundle that fails to read ends the method
		// before any preference is written.
		try {
			Bundle extra = intent.getExtras();
			if (extra != null) {
				extra.containsKey(null);
			}
		} catch (Exception e) {
			return;
		}
		String referrer = intent.getStringExtra("referrer");

		if (referrer != null) {
			SharedPreferences preference = getSharedPreference(context);

			SharedPreferences.Editor editor = preference.edit();
			editor.putString(REFERRER_KEY, referrer);
			// commit() writes synchronously, so the referrer is already stored when the forwarded
			// receivers run and can read it through getReferrer.
			editor.commit();

			try {
				PackageManager packManager = context.getPackageManager();

				ComponentName componentName = new ComponentName(context,
						ReferrerReceiver.class);

				Bundle bundle = packManager.getReceiverInfo(componentName,
						PackageManager.GET_META_DATA).metaData;

				// Each matching value must name a BroadcastReceiver class with a public
				// no-argument constructor; a class that fails to load or run is caught, and the
				// remaining keys are still tried.
				for (String key : bundle.keySet()) {
					if (key.startsWith(REFERRER_FORWERD_PREFIX)) {
						// valid forward key: forwardClassName
						String forwardedClassName = (String) bundle.get(key);
						
						try {
							BroadcastReceiver receiver = (BroadcastReceiver) Class
									.forName(forwardedClassName).newInstance();
	
							receiver.onReceive(context, intent);
						}
						catch (Exception e) {
							new StringBuilder("faild forwarding referrer to ").append(forwardedClassName);
							Logger2.flush();
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				
			}
		}

		Object[] endParams = { "--------------------Referrer referrer = ", referrer };
	}
	
	public static void clearReferrer(Context context) {
		SharedPreferences preference = getSharedPreference(context);
		String strRefExsit = preference.getString(REFERRER_KEY, null);
		if (strRefExsit != null)
		{
			SharedPreferences.Editor editor = preference.edit();
	    	// clear() removes every key in the preference file, not only the referrer, and it runs
	    	// only when a referrer is present.
	    	editor.clear();
			editor.commit();
		}
	}
	
	public static String getReferrer(Context context) {
		SharedPreferences preference = getSharedPreference(context);
		return preference.getString(REFERRER_KEY, null);
	}
	
	private static SharedPreferences getSharedPreference(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
