/*
 * Hosts a ProcessListFragment in the window's content root. When the launch intent is not routed,
 * it connects billing and, if the game settings enable it, restores in-app purchases. Back presses
 * are first posted as a BACK payment message and only reach the default handling while that
 * message is still propagating.
 */
package com.telletia.farmslot.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;

import alnovio.PaymentEnumItem;
import alnovio.PaymentNavigationType;
import alnovio.ProcessListFragment;

public class FacebookConnectActivity extends AppGenActivity {

	private ProcessListFragment fragment;

	@Override
	public final void handleCreate(Bundle savedInstanceState) {
		super.handleCreate(savedInstanceState);
		// The billing steps run only when routeIntent returns false for this intent.
		if (!routeIntent(getIntent(), false)) {
			AppGenManager appGenManager = AppGenManager.getInstance();
			appGenManager.getLocalDb().connectBilling(this);
			GameSettingsGenData gameSettings = appGenManager.getSettings().getGameSettings();
			if (gameSettings != null && gameSettings.restoreInAppActive) {
				appGenManager.getLocalDb().restoreInAppPurchases((Activity) this);
			}
		}
	}

	@Override
	protected final void setupContent() {
		fragment = new ProcessListFragment();

		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		// The transaction is kept on eventHandler and built from its manager, then committed right
		// away with the fragment added to the content root.
		eventHandler.transaction = eventHandler.manager.beginTransaction();
		eventHandler.transaction.add(root.getId(), fragment);
		eventHandler.transaction.commit();
	}
	
	@Override
	public void onBackPressed() {
		PaymentEnumItem paymentEnumItem = new PaymentEnumItem(PaymentNavigationType.BACK);
		postMessage(paymentEnumItem);
		// A handler that clears propagating keeps the activity from closing on back.
		if (paymentEnumItem.propagating) {
			super.onBackPressed();
		}
	}
}
