/*
 * Forwards connectivity changes to the resource cache once the app has a local database and the 2
 * bit of its init state is set. A change for a network type other than the currently active one is
 * dropped. Only changes to the active network, or any change while no network is active, reach
 * onConnectionChanged.
 */
package com.telletia.infra.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ConnectionChange;

public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// The conditions short-circuit in order, so the action is compared only after the app
		// checks pass.
		if (AppGenManager.getInstance() != null &&
				AppGenManager.getInstance().getLocalDb() != null &&
				(AppGenManager.getInitState(AppGenManager.getInstance()) & 2) != 0 &&
				intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			NetworkInfo networkDetails = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			String strNetworkType = networkDetails.getTypeName();
			String strNetworkSubType = networkDetails.getSubtypeName();
			boolean isNetworkAvailable = networkDetails.isAvailable();

			boolean ignoreNotification = false;
			ConnectivityManager cm = (ConnectivityManager) AppGenManager.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null) {
				String currentNetwork = activeNetwork.getTypeName();
				// Example: a broadcast for MOBILE while WIFI is active is ignored; with no active
				// network every change passes through.
				if (!currentNetwork.equals(strNetworkType)) {
					ignoreNotification = true;
				}
			}

			if (!ignoreNotification) {
				AppGenManager.getInstance().getResourceCache().onConnectionChanged(new ConnectionChange(networkDetails, activeNetwork));
			}
		}
	}
}
