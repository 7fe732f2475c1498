/*
 * Adapts the landscape login and register screen. It sets the forgot-password, welcome and
 * image-selection intents, makes the primary button text white, and passes navigation to
 * AppManager.startScreen.
 */
package com.telletia.farmslot.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.telletia.farmslot.application.AppManager;
import com.telletia.infra.activities.LoginRegisterLandscapeActivity;

import alnovio.ResponseHolder;

public class LoginRegisterActivity extends LoginRegisterLandscapeActivity {

	@Override
	public final void setupListeners() {
		super.setupListeners();
		// Set after super.setupListeners, so this colour is the last one applied.
		primaryButton.setTextColor(Color.WHITE);
	}

	@Override
	protected final Intent createForgotPasswordIntent() {
		Intent intent = new Intent(activity, ChangeForgetNickPassActivity.class);
		// The key here is "ScreenMode", unlike the "SCREEN_MODE" key in createNextScreenIntent;
		// each must match the key its target screen reads.
		intent.putExtra("ScreenMode", 2);
		return intent;
	}

	@Override
	protected final Intent buildStatusMap() {
		return new Intent(activity, WelcomeActivity.class);
	}

	@Override
	protected final Intent createNextScreenIntent() {
		Intent i = new Intent(this, ImageSelectionActivity.class);
		i.putExtra("SCREEN_MODE", 0);
		return i;
	}

	@Override
	protected final void openNextScreen() {
		AppManager.getInstance2().startScreen(new ResponseHolder(this, this),
				false);
	}

	@Override
	protected final Bitmap showAccountSuggestions() {
		return AppManager.getInstance2().getLogoBitmap();
	}
}
