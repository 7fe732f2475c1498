/*
 * Reacts to external storage state broadcasts by resetting FileStorage and then reporting a
 * storage problem through the local database connection, or flushing Logger2 when there is no such
 * connection.
 */
package com.telletia.infra.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.telletia.infra.application.AppGenManager;

import alnovio.FileStorage;
import alnovio.Logger2;
import alnovio.ServerConnection;

public class ExternalStorageStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The mounted state and any state other than checking both lead to the reset; only the
		// checking state is skipped.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			notifyStorageStateChange(true);
		}

		else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)) {
			notifyStorageStateChange(false);
		}

	}

	private void notifyStorageStateChange(final boolean fixed) {
		FileStorage.resetStorage();
		AppGenManager app = AppGenManager.getInstance();
		if (app != null) {
			ServerConnection gs = app.getLocalDb();
			if (gs != null) {
				gs.postStorageProblem();
				// Returning here skips the flush, so Logger2.flush runs only when the app or its
				// connection is missing.
				return;
			}
		}

		Logger2.flush();
	}
}
