/*
 * Application-wide manager that plugs this game's factories, screen controller, package key and
 * menu sound into the AppGenManager base, and returns the base settings and local database as
 * their concrete types. onScreenSizeKnown compares the current screen size with a size kept in
 * settings, then either starts a PatchThread or dispatches a finished event. getLogoBitmap loads a
 * bitmap once and caches it; releaseResources recycles and clears it, so the next call loads it
 * again. The connecting messages go to the local database object's changeConnector, but only when
 * settings return an open database.
 */
package com.telletia.farmslot.application;

import android.app.Activity;
import android.graphics.Bitmap;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;

import alnovio.FinishEvent;
import alnovio.FinishType;
import alnovio.ActivityPopUpController;
import alnovio.ActionFactory;
import alnovio.ComponentFactory;
import alnovio.GameObjectFactory;
import alnovio.GameSettingsStore;
import alnovio.IntentFactory;
import alnovio.PatchThread;
import alnovio.ScreenIntentFactory;
import alnovio.SlotGameProtocol;
import alnovio.TableDataHandler;
import alnovio.UiComponentFactory;

import alnovio.TapjoyConnector;

public class AppManager extends AppGenManager {

	/**
	 * Cached result of getLogoBitmap; null means it has not been loaded yet or was released.
	 */
	private Bitmap backgroundBitmap = null;

	/**
	 * Returns the shared instance kept by the base class, cast to this type; the cast fails if
	 * that instance is another manager type.
	 */
	public static AppManager getInstance2() {
		return (AppManager) instance;
	}

	@Override
	public final String getPackageKey() {
		return getString(R.string.app_tag);
	}

	@Override
	public final void releaseResources() {
		super.releaseResources();
		// Recycling frees the pixel memory, and nulling the field makes getLogoBitmap load a fresh
		// bitmap instead of returning a recycled one.
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	public final SlotGameProtocol getDialogManager() {
		return (SlotGameProtocol) super.getLocalDb();
	}

	public final GameSettingsStore getStringTable() {
		return (GameSettingsStore) super.getSettings();
	}

	@Override
	public final ActivityPopUpController createScreen(AppGenActivity activity) {
		return new TableDataHandler(activity);
	}

	@Override
	public final boolean isActivityAllowed(Activity activity) {
		return activity instanceof MainMenuActivity;
	}

	@Override
	public final void onInitComplete() {
		super.onInitComplete();
		// Runs only after base initialisation has finished; the app id and secret key come from
		// resources.
		TapjoyConnector.connect((AppManager) instance, this.getResources()
				.getString(R.attr.TAPJOY_APP_ID), this.getResources()
				.getString(R.attr.TAPJOY_APP_SECRET_KEY));
	}

	@Override
	public final boolean isReady() {
		return true;
	}

	@Override
	protected final ComponentFactory createViewFactory() {
		return new UiComponentFactory();
	}

	@Override
	protected final IntentFactory createIntentFactory() {
		return new ScreenIntentFactory();
	}

	@Override
	protected final ActionFactory createDialogFactory() {
		return new GameObjectFactory();
	}

	@Override
	public final Bitmap getLogoBitmap() {
		// Loads only on the first call, or after releaseResources; every later call returns the
		// same cached bitmap.
		if (backgroundBitmap == null) {
			backgroundBitmap = ((AppManager) instance).screenHelper
					.getBitmap(239, false);
		}

		return backgroundBitmap;
	}

	@Override
	protected final void onScreenSizeKnown(int screenWidth, int screenHeight) {
		// If either stored key is missing, the size counts as changed. Both keys are removed once
		// read, so a stored size is compared only once. Example: stored 800x480, now 800x480 gives
		// FinishEvent; now 1280x720 starts PatchThread. Stored text that is not a number makes
		// Integer.parseInt throw.
		GameSettingsStore stringTable = (GameSettingsStore) super.getSettings();
		boolean screenSizeIsChanged = true;
		if (stringTable.hasValue("ACTUAL_screenHeight") && stringTable.hasValue("ACTUAL_screenWidth")) {
			int oldHeight = Integer.parseInt(stringTable
					.getString2("ACTUAL_screenHeight"));
			int oldWidth = Integer.parseInt(stringTable
					.getString2("ACTUAL_screenWidth"));
			screenSizeIsChanged = screenWidth != oldWidth
					|| screenHeight != oldHeight;
			stringTable.removeValue("ACTUAL_screenHeight");
			stringTable.removeValue("ACTUAL_screenWidth");
		}
		if (screenSizeIsChanged)
			new PatchThread(this, (byte) 0).start();
		else
			this.dispatchEvent(new FinishEvent(FinishType.FINISHED));
	}

	@Override
	public final boolean hasFeature() {
		return false;
	}

	@Override
	public final boolean isAllowed() {
		return false;
	}

	@Override
	protected final int getSoundId() {
		return R.raw.menu_ambiance;
	}

	public final void showVideoConnecting() {
		// openDatabase is called again to read videoPokerPort, so the null check above is what
		// guards that second call.
		if (((GameSettingsStore) super.getSettings()).openDatabase() != null)
			((SlotGameProtocol) super.getLocalDb()).changeConnector(
					"Ignore Address",
					((GameSettingsStore) super.getSettings()).openDatabase().videoPokerPort,
					((GameSettingsStore) super.getSettings())
							.getTranslation("VDO_CONNECTING_TO_VIDEO"));
	}

	public final void showConnecting() {
		// Port -1 is passed here; the message is the CONNECTING_TO translation, a space, then the
		// app name.
		if (((GameSettingsStore) super.getSettings()).openDatabase() != null) {
			((SlotGameProtocol) super.getLocalDb()).changeConnector(
					"Ignore Address",
					-1,
					new StringBuilder(String.valueOf(((GameSettingsStore) super.getSettings())
							.getTranslation("CONNECTING_TO"))).append(" ").append(getString(R.string.app_name)).toString());
		}
	}
}
