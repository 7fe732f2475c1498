/*
 * Acts as the app-wide hub. onCreate publishes the static instance and builds the three factories
 * a subclass supplies, then preInit2 and init2 each do their work once, in that order, tracked by
 * bits in initState. init2 reads the device size handed over through the static temp store, saves
 * it in settings and classifies it into a ScreenSize2 that picks which asset map the bitmap loader
 * uses. The remaining methods serve screens built on that state: event dispatch, launching the
 * next activity, the exit and guest pop-ups, looping sound and stats logging. onDispose recycles
 * cached bitmaps, shuts the managers down and clears initState so both init phases can run again.
 */
package com.telletia.infra.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DownloadGameData;
import com.telletia.infra.ui.components.PopUpGenData;

import alnovio.ActivityPopUpController;
import alnovio.ActionFactory;
import alnovio.AssetBitmapLoader;
import alnovio.BooleanTask;
import alnovio.DownloadPrompt;
import alnovio.EventDispatcher;
import alnovio.EventHandler;
import alnovio.EventTarget;
import alnovio.Event;
import alnovio.FinishActivityTask;
import alnovio.FinishEvent;
import alnovio.FinishType;
import alnovio.GameSessionBase;
import alnovio.HttpRequestManager;
import alnovio.IntentFactory;
import alnovio.LanguageManager;
import alnovio.LaunchScreenTask;
import alnovio.Logger2;
import alnovio.ManagerInitRunnable;
import alnovio.ManagerUpdateRunnable;
import alnovio.ComponentFactory;
import alnovio.AdLog;
import alnovio.GcmRegistrationManager;
import alnovio.ResourceLoader;
import alnovio.ResponseHolder;
import alnovio.ScreenSize2;
import alnovio.ServerConnection;
import alnovio.SafeMediaPlayer;
import alnovio.SharedState;
import alnovio.SizeRange;
import alnovio.SoundManager;
import alnovio.SoundType;
import alnovio.WifiStateMonitor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AppGenManager extends Application implements EventTarget {

	/**
	 * Set in onCreate, so it stays null until the platform has created the Application.
	 */
	public static AppGenManager instance;
	public static boolean debugEnabled = false;

	private ServerConnection localDb;
	private GameSessionBase settings;

	/**
	 * Lock held by every storeTemp and takeStored call.
	 */
	private static Object storeLock = new Object();
	/**
	 * Filled lazily by getCachedBitmap and, being static, kept across instances.
	 */
	private static volatile Bitmap cachedBitmap;

	private LanguageManager sessionManager;
	private WifiStateMonitor resourceCache;
	private HttpRequestManager threadManager;
	private EventDispatcher eventBus = new EventDispatcher(this);
	private SafeMediaPlayer soundPlayer;
	public Handler handler;
	public ActionFactory dialogFactory;
	public AssetBitmapLoader screenHelper;
	public IntentFactory intentFactory;
	public ComponentFactory viewFactory;
	private String tag = AppGenManager.class.getSimpleName();
	public static Bundle intentExtras;
	/**
	 * One-shot handoff map: takeStored removes what it returns, so each stored value is read at
	 * most once. init2 takes the screen width and height from here. Hashtable throws
	 * NullPointerException for a null key or value.
	 */
	private static Hashtable<String, Object> tempStore = new Hashtable<>();
	// bit 1: preInit done, bit 2: init done, bits 4 and 8: state flags
	private int initState = 0;

	protected abstract ComponentFactory createViewFactory();

	protected abstract IntentFactory createIntentFactory();

	protected abstract ActionFactory createDialogFactory();

	public abstract Bitmap getLogoBitmap();

	public abstract boolean hasFeature();

	public abstract boolean isReady();

	/**
	 * A true result makes startScreen return false without launching anything.
	 */
	public abstract boolean isActivityAllowed(Activity paramActivity);

	public abstract String getPackageKey();

	public abstract boolean isAllowed();

	public static ServerConnection getLocalDb(AppGenManager instance2) {
		return instance2.localDb;
	}

	public static GameSessionBase getSettings(AppGenManager instance2) {
		return instance2.settings;
	}

	public static int getInitState(AppGenManager instance2) {
		return instance2.initState;
	}

	/**
	 * Returns null when the key was never stored or has already been taken.
	 */
	public static Object takeStored(String key) {
		Object value;
		synchronized (storeLock) {
			value = tempStore.remove(key);
		}
		return value;
	}

	public static AppGenManager getInstance() {
		return instance;
	}

	public ServerConnection getLocalDb() {
		return localDb;
	}

	public GameSessionBase getSettings() {
		return settings;
	}

	public static void storeTemp(String key, Object value) {
		synchronized (storeLock) {
			tempStore.put(key, value);
		}
	}

	/**
	 * Replaces the previous extras; a null result from getExtras clears them.
	 */
	public static void captureIntentExtras(Intent intent) {
		intentExtras = intent.getExtras();
	}

	@Override
	public void onCreate() {
		// Factories are created before super.onCreate and before preInit2, which pulls settings
		// and localDb from dialogFactory, so preInit2 depends on onCreate having run.
		instance = this;
		this.dialogFactory = createDialogFactory();
		this.intentFactory = createIntentFactory();
		this.viewFactory = createViewFactory();
		this.handler = new Handler();
		super.onCreate();
	}

	/**
	 * Hook called at the end of the first full pass of init2; empty here.
	 */
	public void onInitComplete() {
	}

	public boolean isSupported() {
		return true;
	}

	@Override
	public final String getKey() {
		return this.tag;
	}

	public final void registerEvent(Enum ev, EventHandler lis) {
		this.eventBus.addListener(ev, lis);
	}

	@Override
	public final void clearHandlers() {
		this.eventBus.clearHandlers();
	}

	public final boolean unregisterEvent(Enum ev, EventHandler lis) {
		return this.eventBus.removeListener(ev, lis);
	}

	public final void dispatchEvent(Event event) {
		this.eventBus.dispatch(event);
	}

	/**
	 * Nulling the player lets playSound build a new one on its next call.
	 */
	public void releaseResources() {
		if (this.soundPlayer != null) {
			this.soundPlayer.release();
			this.soundPlayer = null;
		}
		SoundManager.instance.releaseAll();
	}

	/**
	 * With flurryLog false, or when context is not an AppGenActivity, the activity is finished at
	 * once with no prompt. Otherwise a yes/no pop-up is shown and only the yes button acts;
	 * settings must already be set by preInit2.
	 */
	public final void exitApp(Activity context, boolean flurryLog) {
		Object[] objArr = {"exitApp", "showVerification = ", Boolean.valueOf(flurryLog)};
		FinishActivityTask task = new FinishActivityTask(context, null);
		if (flurryLog) {
			BooleanTask prompt = null;
			DownloadGameData[] games = this.settings.getDownloadGames();
			int count = games.length;
			int index = 0;
			// Picks the first download game flagged notifyAnyway; if one is found the yes button
			// runs its DownloadPrompt instead of the finish task.
			while (true) {
				if (index >= count) {
					break;
				}
				DownloadGameData gameData = games[index];
				if (gameData.notifyAnyway) {
					prompt = new DownloadPrompt(context, gameData);
					break;
				} else {
					index++;
				}
			}
			BooleanTask task2 = prompt == null ? task : prompt;
			String login = this.settings.getTranslation("EXIT_APP_TITLE");
			// A balance above 5000 shows the normal text; 5000 or less uses the low-balance text.
			String body = this.settings.getBalance() > 5000 ? this.settings.getTranslation("EXIT_APP_TEXT") : this.settings.getTranslation("EXIT_APP_TEXT_LOW_BALANCE");
			String buttonOK = this.settings.getTranslation("BUTTON_YES");
			String buttonCancel = this.settings.getTranslation("BUTTON_NO");
			PopUpGenData pData = new PopUpGenData();
			pData.setTitleSubtitleText(login, null, body);
			pData.setButtonPair(
					new ButtonGenData(task2, buttonOK, null),
					new ButtonGenData(null, buttonCancel, null));
			if (context instanceof AppGenActivity) {
				((AppGenActivity) context).showPopUp(pData);
				return;
			} else {
				task.executeNow();
				return;
			}
		} else {
			task.executeNow();
		}
	}

	public final boolean isRingerNormal() {
		// Silent and vibrate modes both give false.
		return ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	public final AssetBitmapLoader getScreenHelper() {
		return this.screenHelper;
	}

	/**
	 * Needs screenHelper, which exists only after init2 has run computeScreenLayout; the bitmap is
	 * loaded once and reused by later calls.
	 */
	public final Bitmap getCachedBitmap() {
		if (cachedBitmap == null) {
			cachedBitmap = this.screenHelper.getBitmap(21, false);
		}
		return cachedBitmap;
	}

	public final LanguageManager getSessionManager() {
		return this.sessionManager;
	}

	public final WifiStateMonitor getResourceCache() {
		return this.resourceCache;
	}

	public final HttpRequestManager getThreadManager() {
		return this.threadManager;
	}

	public final void preInit2() {

		// Bit 1 is set before the work, so a repeat call returns at once until onDispose clears
		// initState.
		if ((this.initState & 1) == 0) {
			this.initState |= 1;
			this.threadManager = new HttpRequestManager();
			// the opening logo (69) is the image each language pack localizes
			this.sessionManager = new LanguageManager(new int[] { 69 });
			SoundManager.instance.warmUp();
			this.settings = this.dialogFactory.getNavigator();
			this.localDb = this.dialogFactory.getConnection();
		}
	}

	/**
	 * Classifies the width against each class's landscapeLimit and the height against its
	 * portraitLimit, each taking the first class from SMALL upward that fitsSizeRange accepts and
	 * falling back to XX_LARGE. The scale for a dimension is its size divided by the chosen
	 * class's limit.
	 */
	private void computeScreenLayout(float totalWidth, float totalHeight) {
		this.screenHelper = new AssetBitmapLoader();

		// Record width and height
		this.screenHelper.scaleY = (int) totalHeight;
		this.screenHelper.scaleX = (int) totalWidth;

		ScreenSize2 widthSize;
		ScreenSize2 heightSize;

		float verticalScale, horizontalScale;

		// Reference resolution of each screen size
		SizeRange[] ranges = new SizeRange[ScreenSize2.values().length];
		// sizeOrdinals maps each ScreenSize2 to a case number; a size that maps to none of 1 to 5
		// leaves a null entry in ranges.
		for (ScreenSize2 size : ScreenSize2.values()) {
			switch (AssetBitmapLoader.sizeOrdinals()[size.ordinal()]) {
			case 1:
				ranges[size.ordinal()] = new SizeRange(400, 240);
				break;
			case 2:
				ranges[size.ordinal()] = new SizeRange(480, 320);
				break;
			case 3:
				ranges[size.ordinal()] = new SizeRange(854, 480);
				break;
			case 4:
				ranges[size.ordinal()] = new SizeRange(1024, 640);
				break;
			case 5:
				ranges[size.ordinal()] = new SizeRange(1280, 800);
				break;
			default:
				break;
			}
		}
		this.screenHelper.sizeRanges = ranges;

		// Get horizontal size, once
		if (this.screenHelper.fitsSizeRange(ScreenSize2.SMALL, totalWidth, true)) {
			widthSize = ScreenSize2.SMALL;
			horizontalScale = totalWidth
					/ this.screenHelper.sizeRanges[ScreenSize2.SMALL
							.ordinal()].landscapeLimit;
		} else if (this.screenHelper.fitsSizeRange(ScreenSize2.MEDIUM,
				totalWidth, true)) {
			widthSize = ScreenSize2.MEDIUM;
			horizontalScale = totalWidth
					/ this.screenHelper.sizeRanges[ScreenSize2.MEDIUM
							.ordinal()].landscapeLimit;
		} else if (this.screenHelper.fitsSizeRange(ScreenSize2.LARGE,
				totalWidth, true)) {
			widthSize = ScreenSize2.LARGE;
			horizontalScale = totalWidth
					/ this.screenHelper.sizeRanges[ScreenSize2.LARGE
							.ordinal()].landscapeLimit;
		} else if (this.screenHelper.fitsSizeRange(ScreenSize2.X_LARGE,
				totalWidth, true)) {
			widthSize = ScreenSize2.X_LARGE;
			horizontalScale = totalWidth
					/ this.screenHelper.sizeRanges[ScreenSize2.X_LARGE
							.ordinal()].landscapeLimit;
		} else {
			widthSize = ScreenSize2.XX_LARGE;
			horizontalScale = totalWidth
					/ this.screenHelper.sizeRanges[ScreenSize2.XX_LARGE
							.ordinal()].landscapeLimit;
		}

		// Get vertical size, once
		if (this.screenHelper.fitsSizeRange(ScreenSize2.SMALL, totalHeight,
				false)) {
			heightSize = ScreenSize2.SMALL;
			verticalScale = totalHeight
					/ this.screenHelper.sizeRanges[ScreenSize2.SMALL
							.ordinal()].portraitLimit;
		} else if (this.screenHelper.fitsSizeRange(ScreenSize2.MEDIUM,
				totalHeight, false)) {
			heightSize = ScreenSize2.MEDIUM;
			verticalScale = totalHeight
					/ this.screenHelper.sizeRanges[ScreenSize2.MEDIUM
							.ordinal()].portraitLimit;
		} else if (this.screenHelper.fitsSizeRange(ScreenSize2.LARGE,
				totalHeight, false)) {
			heightSize = ScreenSize2.LARGE;
			verticalScale = totalHeight
					/ this.screenHelper.sizeRanges[ScreenSize2.LARGE
							.ordinal()].portraitLimit;
		} else {
			if (this.screenHelper.fitsSizeRange(ScreenSize2.X_LARGE,
					totalHeight, false)) {
				heightSize = ScreenSize2.X_LARGE;
				verticalScale = totalHeight
						/ this.screenHelper.sizeRanges[ScreenSize2.X_LARGE
								.ordinal()].portraitLimit;
			} else {
				heightSize = ScreenSize2.XX_LARGE;
				verticalScale = totalHeight
						/ this.screenHelper.sizeRanges[ScreenSize2.XX_LARGE
								.ordinal()].portraitLimit;
			}
		}

		// When the two classes differ, the one whose scale is nearer 1.0 wins, with ties going to
		// the width. For example, a width scale of 0.94 and a height scale of 1.5 give distances
		// of 0.06 and 0.5, so the width class is used.
		if (widthSize == heightSize) {
			this.screenHelper.screenSize = widthSize;
		} else if (Math.abs(1.0F - horizontalScale) <= Math.abs(1.0F - verticalScale)) {
			this.screenHelper.screenSize = widthSize;
		} else {
			this.screenHelper.screenSize = heightSize;
		}

		// Load resources mapping for relevant screen size
		switch (AssetBitmapLoader.sizeOrdinals()[this.screenHelper.screenSize.ordinal()]) {
		case 1:
			this.screenHelper.loadAssetMap("small/ResourcesMap.txt");
			break;
		case 2:
			this.screenHelper.loadAssetMap("medium/ResourcesMap.txt");
			break;
		case 3:
			this.screenHelper.loadAssetMap("large/ResourcesMap.txt");
			break;
		case 4:
			this.screenHelper.loadAssetMap("xlarge/ResourcesMap.txt");
			break;
		case 5:
			this.screenHelper.loadAssetMap("xxlarge/ResourcesMap.txt");
			break;
		default:
			throw new IllegalStateException(
					"screenRes is not initalized yet!!!!");
		}
	}

	public final void init2() {
		// Throws unless preInit2 has run. Bit 2 is set before any step, so an exception part-way
		// through leaves it set and a later call returns without retrying.
		if ((this.initState & 1) == 0) {
			throw new IllegalStateException(
					"init() can't be called before preInit()");
		}

		if ((this.initState & 2) == 0) {
			this.initState |= 2;

			// Start the request queues and give the pool a bounded executor
			this.threadManager.dispatcher.start();
			this.threadManager.callbackThread.start();
			// Seven fixed threads with a queue of 100; under the default policy of
			// ThreadPoolExecutor, a task submitted while all seven are busy and the queue is full
			// is rejected with RejectedExecutionException.
			this.threadManager.executor.executor = new ThreadPoolExecutor(7, 7, 3L,
					TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));
			this.settings.isSessionReady();
			this.resourceCache = new WifiStateMonitor();
			this.localDb.registerSignalListeners();
			// takeStored removes these entries, so this pair is available only to the first
			// reader.
			Integer screenWidth = (Integer) takeStored("ScreenWidthActual");
			Integer screenHeight = (Integer) takeStored("ScreenHeightActual");

			// When either handed-over value is missing, a FINISHED event goes out and the size
			// saved by an earlier run is used; with no saved size either, an error is logged and
			// init2 throws.
			if (screenHeight == null || screenWidth == null) {

				dispatchEvent(new FinishEvent(FinishType.FINISHED));

				if (!this.settings.hasValue("ScreenHeightActual")
						|| !this.settings.hasValue("ScreenWidthActual")) {
					this.localDb
							.logError("[FATAL ERROR!!!] cannot determine screen size of device!");
					throw new IllegalStateException("Invalid screen size!");
				} else {
					screenWidth = Integer.parseInt(this.settings
							.getString2("ScreenWidthActual"));
					screenHeight = Integer.parseInt(this.settings
							.getString2("ScreenHeightActual"));
				}
			} else {
				// Both values handed over: a size saved by an earlier run also sends FINISHED,
				// while a run with nothing saved calls onScreenSizeKnown instead.
				if (this.settings.hasValue("ScreenHeightActual")
						|| this.settings.hasValue("ScreenWidthActual")) {
					dispatchEvent(new FinishEvent(FinishType.FINISHED));
				} else {
					onScreenSizeKnown(screenWidth, screenHeight);
				}
			}

			String prevWidth = this.settings.getString2("ScreenWidthActual");
			String prevHeight = this.settings.getString2("ScreenHeightActual");
			// A missing saved value counts as -1, which never equals a real size, so a run with
			// nothing saved writes both values. Integer.parseInt throws NumberFormatException if a
			// saved value is not a number.
			int currentWidth = prevWidth == null ? -1 : Integer
					.parseInt(prevWidth);
			int currentHeight = prevHeight == null ? -1 : Integer
					.parseInt(prevHeight);

			if (currentWidth != screenWidth) {
				if (!this.settings.putString("ScreenWidthActual",
						Integer.toString(screenWidth))) {
					this.localDb
							.logError("Failed saving screen width size into local DB! "
									+ screenWidth);
				}
			}

			if (currentHeight != screenHeight) {
				if (!this.settings.putString("ScreenHeightActual",
						Integer.toString(screenHeight))) {
					this.localDb
							.logError("Failed saving screen height size into local DB! "
									+ screenHeight);
				}
			}

			// Runs after the size is settled, so screenHelper and its asset map are in place
			// before onInitComplete.
			computeScreenLayout(screenWidth, screenHeight);

			this.localDb.executeInit2Default(0);
			onInitComplete();
		}
	}

	/**
	 * Hook called from init2 only when sizes were handed over and none were saved yet; empty here.
	 */
	protected void onScreenSizeKnown(int w, int h) {

	}

	public final boolean startScreen(ResponseHolder holder, boolean flag) {
		return startScreen(holder, flag, false, null);
	}

	public final boolean startScreen(ResponseHolder holder, boolean flag,
			Bundle extras) {
		return startScreen(holder, flag, false, extras);
	}

	public final boolean startScreen(ResponseHolder holder, boolean flag,
			boolean forceOnCreate, Bundle extras) {
		// Returns false and launches nothing when loginMethod is -1 or isActivityAllowed accepts
		// the current activity. Otherwise the intent clears activities above its target, carries
		// the caller's extras plus Account and optionally ForceOnCreate, and pending is set so
		// launchScreen also finishes the current activity.
		if (this.settings.getLoginData().loginMethod == -1
				|| isActivityAllowed((Activity) holder.activity)) {
			return false;
		}
		Intent nextScreen = this.intentFactory.createQuaternaryIntent(holder.activity);
		if (extras != null) {
			nextScreen.putExtras(extras);
		}
		nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Put after the caller's extras, so an Account key in extras is overwritten by flag.
		nextScreen.putExtra("Account", flag);
		if (forceOnCreate) {
			nextScreen.putExtra("ForceOnCreate", true);
		}
		holder.pending = true;
		launchScreen(nextScreen, holder);
		return true;
	}

	public final void launchScreen(Intent intent, ResponseHolder holder) {
		// The old screen's protocol listener is removed before the switch; holder.data, if
		// present, is queued through ServerConnection before the activity starts.
		if (holder.callback != null && this.localDb != null) {
			this.localDb.removeProtocolListener(holder.callback);
		}

		if (holder.data != null) {
			ServerConnection.queueDataObject(holder.data);
		}

		// done selects startActivityForResult with holder.code; otherwise a plain start with no
		// result.
		if (holder.done) {
			holder.activity.startActivityForResult(intent, holder.code);
		} else {
			holder.activity.startActivity(intent);
		}

		holder.activity.backPressEnabled = holder.retry;

		if (holder.pending) {
			holder.activity.finish();
		}
	}

	public final void setStateFlagA() {
		this.initState |= 4;
	}

	public final void setStateFlagB() {
		this.initState |= 8;
	}

	public final boolean isStateFlagB() {
		return (this.initState & 8) != 0;
	}

	public final void onDispose(boolean paramBoolean) {
		Object[] objArr = {"~~~~~~~~~~~~~~~~~~~~~~~~~~ onDispose!!!!! ~~~~~~~~~~~~~~~~~~~~", "kill = ", Boolean.valueOf(false)};
		// Clearing every initState bit lets preInit2 and init2 do their work again. The next line
		// needs screenHelper, so this assumes init2 has run.
		this.initState = 0;
		SharedState cache = this.screenHelper.cache;
		Iterator iterator;

		// Recycles every bitmap in both the lookup map and the sparse array; recycled bitmaps
		// cannot be drawn again, so nothing may keep using them after this.
		iterator = cache.lookup.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			((Bitmap) entry.getValue()).recycle();
		}
		for (int i = 0, size = cache.sparseValues.size(); i < size; i++) {
			int key = cache.sparseValues.keyAt(i);
			Bitmap bitmap = (Bitmap) cache.sparseValues.get(key);
			bitmap.recycle();
		}

		if (this.localDb != null) {
			this.localDb.disableSending();
		}
		if (this.localDb != null) {
			this.localDb.reconnectSavedServer();
			this.localDb.startMessageTask();
			this.localDb.closeBilling();
			// ManagerUpdateRunnable runs on the handler 200 ms later.
			this.handler.postDelayed(new ManagerUpdateRunnable(this), 200);
		}

		if (this.settings != null) {
			this.settings.releaseDatabase();
		}

		this.eventBus.cancel();
		this.resourceCache.cancel();
		this.threadManager.cancel();
		GcmRegistrationManager.getInstance();
		AdLog.release(instance);
		releaseResources();

		// ManagerInitRunnable runs on its own thread named ClearCache, so its work does not block
		// the caller.
		ManagerInitRunnable localManagerInitRunnable = new ManagerInitRunnable(this);
		Thread localThread = new Thread(localManagerInitRunnable);
		localThread.setName("ClearCache");
		localThread.start();

		System.gc();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public final boolean showGuestDialog(AppGenActivity activity) {
		// Only loginMethod 2 gets the pop-up, whose OK button runs a LaunchScreenTask. Returns
		// true when the pop-up was shown, false otherwise, with no other action.
		if (this.settings.getLoginData().loginMethod != 2) {
			return false;
		}
		PopUpGenData popUpData = new PopUpGenData();
		popUpData.text = this.settings.getTranslation("GUEST_NOT_ALLOWED");
		popUpData.setButtonPair(
				ActionFactory.createButton(new LaunchScreenTask(this, activity), this.settings.getTranslation("BUTTON_OK"), null),
				null);
		activity.showPopUp(popUpData);
		return true;
	}

	public final void playSound() {
		// The player is built once from getSoundId, whose default -1 means no sound. Any exception
		// while building it is logged and leaves the player null, so the next call tries again.
		// Playback loops and starts only when loginMethod is not -1 and it is not already playing.
		int localInt = getSoundId();
		if ((this.soundPlayer == null) && (localInt != (-1))) {
			try {
				this.soundPlayer = new SafeMediaPlayer(localInt, SoundType.SOUND_EFFECT);
			} catch (IllegalArgumentException e) {
				Logger2.logError(this, e);
			} catch (SecurityException e) {
				Logger2.logError(this, e);
			} catch (IllegalStateException e) {
				Logger2.logError(this, e);
			} catch (IOException e) {
				Logger2.logError(this, e);
			} catch (Exception e) {
				Logger2.logError(this, e);
			}
		}

		if ((this.soundPlayer != null) && (!this.soundPlayer.isPlaying())) {
			if (this.settings.getLoginData().loginMethod != -1) {
				this.soundPlayer.setLooping(true);
				this.soundPlayer.start();
			}
		}
	}

	/**
	 * Subclasses return a sound id to enable playSound; -1 disables it.
	 */
	protected int getSoundId() {
		return -1;
	}

	public final void stopSound() {

		// Stops but keeps the player; releaseResources is what discards it.
		if (this.soundPlayer != null) {
			this.soundPlayer.stop();
		}
	}

	public final void logStat(Object ref, String event) {
		// The null arrives as a null varargs array, which the three-argument form treats as no
		// data.
		logStat(ref, event, null);
	}

	public final void logStat(Object ref, String event, String... datas) {

		// Nothing is logged unless GameSessionBase.serverUrl is set. A per-event extra in game
		// settings can switch an event off: Boolean.parseBoolean gives false for anything but
		// "true" in any case, so a value such as "no" disables it, while a missing extra keeps
		// logging on.
		if (GameSessionBase.serverUrl != null) {
			boolean shouldLog = true;

			if (this.settings != null && this.settings.getGameSettings() != null) {
				String value = this.settings.getGameSettings().getExtra(event);
				if (value != null) {
					shouldLog = Boolean.parseBoolean(value);
				}
			}
			if (!shouldLog) {
				Object[] objArr = {"STATS - " + event + " => DISABLED."};

			} else {
				HashMap<String, String> map = new HashMap<String, String>();

				if (datas != null && datas.length > 0) {
					for (String s : datas) {
						// Each entry splits at its first '=', so "level=3=a" gives key "level" and
						// value "3=a"; an entry with no '=' or a key already seen throws
						// IllegalArgumentException.
						int index = s.indexOf("=");
						if (index < 0) {
							throw new IllegalArgumentException(
									"malformed argumnet param structure key = value. '=' not found.");
						}
						String key = s.substring(0, index);
						if (map.containsKey(key)) {
							throw new IllegalArgumentException("double key [" + key + "] - not allowed.");
						}
						map.put(key, s.substring(index + 1));
					}
				}

				// Added after the caller's entries, so it overwrites any SOURCE_SCREEN key they
				// passed.
				if (ref != null) {
					map.put("SOURCE_SCREEN", ref.getClass().getSimpleName());
				}
				ResourceLoader.logEvent(event, map);
				Object[] objArr = {"STATS - " + event + ", " + map.toString()};
			}
		}
	}

	public abstract ActivityPopUpController createScreen(AppGenActivity paramAppGenActivity);
}
