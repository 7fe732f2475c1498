/*
 * Ends the address-selection step by opening OpeningActivity and finishing itself, so Back does
 * not return here.
 */
package com.telletia.farmslot.screens;

import android.content.Intent;

import com.telletia.infra.activities.SelectAddressGenActivity;

public class SelectAddressActivity extends SelectAddressGenActivity {

	@Override
	protected final void proceedToNextScreen() {
		startActivity(new Intent(this, OpeningActivity.class));
		finish();
	}
}
