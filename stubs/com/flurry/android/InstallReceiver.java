// Stand-in for the Flurry SDK's install referrer receiver: keeps the "referrer" extra's key=value
// pairs in a private file, written by PersistentParamsWriter.
package com.flurry.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import alnovio.PersistentParamsWriter;

public class InstallReceiver extends BroadcastReceiver {
	private File file;

	public static File a(InstallReceiver receiver) {
		return receiver.file;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer == null) {
			return;
		}
		this.file = context.getFileStreamPath("install_referrer");
		Map params = new HashMap();
		for (String pair : referrer.split("&")) {
			int index = pair.indexOf('=');
			if (index > 0) {
				params.put(Uri.decode(pair.substring(0, index)), Uri.decode(pair.substring(index + 1)));
			}
		}
		new Thread(new PersistentParamsWriter(this, params)).start();
	}
}
