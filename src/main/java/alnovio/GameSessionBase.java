/*
 * Keeps the state of one game session: a byte-array key/value store backed by a DbCache table and
 * mirrored in an in-memory Hashtable, plus account, login, translation, settings, goods and
 * download-game data. initDatabase must run before the store is used, because it reads the table
 * names, loads every stored row into the cache, replaces the translations from a raw resource,
 * normalises the Music and Sound flags and restores saved game settings. Setters such as
 * applyGameSettings and setAccountInfo queue HTTP downloads, and handleEvent turns the results
 * into ProgressEvent2 dispatches for listeners. Login details come from the store first, then from
 * AES-encrypted login files, which saveLoginFile writes back.
 */
package alnovio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.AccountBalanceUpdateData;
import com.telletia.infra.protocol.dataobjects.AccountInfoData;
import com.telletia.infra.protocol.dataobjects.AchievementData;
import com.telletia.infra.protocol.dataobjects.DailyBonusesData;
import com.telletia.infra.protocol.dataobjects.DataObjectList;
import com.telletia.infra.protocol.dataobjects.DownloadGameData;
import com.telletia.infra.protocol.dataobjects.DynamicLinkGenData;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;
import com.telletia.infra.protocol.dataobjects.GoodsCategoryData;
import com.telletia.infra.protocol.dataobjects.GoodsData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Subclasses supply getPlatform and isSessionReady. Download results reach handleEvent for each
 * HttpBundle built with this session as its second argument.
 */
public abstract class GameSessionBase extends EventDispatcher implements EventHandler
{
	/**
	 * Static, so it is shared by every session; applyGameSettings overwrites it with the settings'
	 * statisticsAppKey.
	 */
	public static String							serverUrl					= null;
	/**
	 * Local clock minus server clock in milliseconds, set by setServerTime; a positive value means
	 * the device clock is ahead.
	 */
	public long										serverTimeDelta;
	public String									serverDisplayName;
	/**
	 * Created by getOrLoadLoginData and replaced by resetLogin; setAccountInfo and
	 * saveLoginDetails use it without a null check, so it must be loaded first.
	 */
	AccountInfo										loginData;
	/**
	 * Server account record; while it is null the getters below return 0, false or null instead of
	 * reading it.
	 */
	private AccountInfoData							accountInfo;
	private DailyBonusesData						dailyBonuses				= null;

	/**
	 * Filled in by initDatabase from resources; openDatabase passes these to DbCache, so the store
	 * should not be touched before initDatabase.
	 */
	private String									databaseName;
	private String									tableName;
	private int										databaseVersion;
	private int										minDatabaseVersion;
	private String									databaseKey;

	/**
	 * Stops a repeat initDatabase call from installing a second default uncaught-exception
	 * handler.
	 */
	private boolean									exceptionHandlerSet			= false;
	/**
	 * Last downloaded profile bitmap and, in profileImageKey, the URL it came from;
	 * getProfileImage hands the bitmap out only for that same URL.
	 */
	private Bitmap									profileImage;
	private String									profileImageKey;

	public DataObjectList							dynamicLinkList;
	private GameSettingsGenData						gameSettings;
	private GoodsCategoryData[]						goodsCategories;
	private ProtocolMessage							translations				= null;

	/**
	 * DownloadGameData entries; addDownloadGame keeps applicationId values unique; null until the
	 * first add.
	 */
	private ArrayList								downloadGames;
	/**
	 * Parsed versionName, cached by getAppVersion; 0 means not read yet or not found.
	 */
	private float									appVersion;
	/**
	 * Set by applyGameSettings when the server's goods version is newer than the stored one;
	 * nothing in this class clears it.
	 */
	boolean											goodsVersionUpdated			= false;

	/**
	 * Opened lazily by openDatabase and closed by releaseDatabase.
	 */
	private DbCache									database					= null;
	/**
	 * Name-to-bytes mirror of the database rows; putValue writes it even when the database write
	 * fails, so reads can see values that were never persisted.
	 */
	private Hashtable								cache						= new Hashtable();
	/**
	 * Incremented on each setDynamicLinks call, including null ones, so readers can compare it to
	 * spot a new list.
	 */
	private int										dataVersion;

	/**
	 * Stay 0 until a setter receives a non-negative value.
	 */
	private int minVersion;
	private int maxVersion;

	/**
	 * Per-class scratch store: the outer key is an object's class name and the inner map goes from
	 * name to value, so all instances of one class share the same entries. Created on the first
	 * putInstanceValue.
	 */
	private static HashMap							instanceDataMap;

	/**
	 * Used in initDatabase to call getPlatform for the crash handler's label.
	 */
	GameSessionBase	self	= this;
	
	/**
	 * Drops every value stored for the instance's class, which also affects other instances of
	 * that class; returns quietly on null input or an unused store.
	 */
	public static void clearInstanceCache(Object instance)
	{
		if (instanceDataMap == null || instance == null)
			return;
		String key = instance.getClass().getName();
		instanceDataMap.remove(key);
	}

	/**
	 * Returns the removed value, or null when any argument is null, the class has no map, or the
	 * name is absent.
	 */
	public static Object removeInstanceValue(Object instance, String name)
	{
		if (instanceDataMap == null || instance == null || name == null)
			return null;
		Object value = null;
		String key = instance.getClass().getName();
		HashMap map = (HashMap) instanceDataMap.get(key);
		if (map != null)
			value = map.remove(name);

		return value;
	}

	/**
	 * A null value is ignored rather than stored, so clearing an entry must go through
	 * removeInstanceValue; a new value replaces any earlier one with the same name.
	 */
	public static void putInstanceValue(Object instance, String name, Object value)
	{
		if (instance == null || name == null || value == null)
			return;
		if (instanceDataMap == null)
			instanceDataMap = new HashMap();

		String key = instance.getClass().getName();
		HashMap map = (HashMap) instanceDataMap.get(key);
		if (map == null)
		{
			map = new HashMap();
			instanceDataMap.put(key, map);
		}

		if (map.containsKey(name))
			map.remove(name);
		map.put(name, value);
	}

	final public DailyBonusesData getDailyBonuses()
	{
		return dailyBonuses;
	}

	final public void setDailyBonuses(DailyBonusesData dailyBonuses)
	{
		this.dailyBonuses = dailyBonuses;
	}

	/**
	 * Sorts offered games by whether their package is installed: installed ones are marked pending
	 * and reported; missing ones go to the settings' addDownloadGame and are reported, with
	 * pending false, only when notifyAnyway is set. The collected list is sent to the local DB in
	 * one call, even when it is empty.
	 */
	public static void filterInstalledGames(DownloadGameData[] games)
	{
		PackageManager pm = AppGenManager.getInstance().getPackageManager();
		ArrayList list = new ArrayList();
		for (DownloadGameData dgd : games)
		{
			try
			{
				// getPackageInfo throws NameNotFoundException for a package that is not installed,
				// which routes the game to the catch branch.
				pm.getPackageInfo(dgd.applicationId, 0);
				dgd.pending = true;
				list.add(dgd);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				if (dgd.notifyAnyway)
				{
					dgd.pending = false;
					list.add(dgd);
				}
				AppGenManager.getInstance().getSettings().addDownloadGame(dgd);
				continue;
			}
		}
		
		AppGenManager.getInstance().getLocalDb().sendDownloadGamesStatus(list);
	}

	/**
	 * Compares by applicationId, so a second entry for the same application is ignored and the
	 * first one kept.
	 */
	private void addDownloadGame(DownloadGameData gd)
	{
		if (downloadGames == null)
			downloadGames = new ArrayList();
		for (int index = 0; index < downloadGames.size(); index++)
		{
			if (((DownloadGameData) downloadGames.get(index)).applicationId.equals(gd.applicationId))
				return;
		}
		downloadGames.add(gd);
	}

	/**
	 * Matches on gameId rather than applicationId and removes only the first match.
	 */
	public final void removeGame(String gameId)
	{
		if (downloadGames == null)
			return;
		for (int index = 0; index < downloadGames.size(); index++)
		{
			if (((DownloadGameData) downloadGames.get(index)).gameId.equals(gameId))
			{
				downloadGames.remove(index);
				return;
			}
		}
	}

	/**
	 * Only the two database version numbers are read here; the database name and table are left
	 * for initDatabase.
	 */
	public GameSessionBase(String csUrl)
	{
		Resources res = AppGenManager.getInstance().getResources();
		databaseVersion = res.getInteger(R.database.DATABASE_VERSION);
		minDatabaseVersion = res.getInteger(R.database.MIN_APPLICATION_DATABASE_VERSION);
		databaseKey = null;
	}

	public final boolean hasValue(String name)
	{
		return cache.containsKey(name);
	}

	/**
	 * Parses the UTF-8 buffer as a ProtocolMessage and makes it the new table. Keys of the old
	 * table that are missing from the new one are copied across, so a partial update keeps them:
	 * old {a, b} plus new {a} gives new a and old b. Null, empty or unparsable input returns false
	 * and leaves the old table in place.
	 */
	public final boolean loadTranslations(byte buffer[])
	{
		if (buffer != null)
		{
			int len = buffer.length;
			if (len > 0)
			{
				try
				{
					String wanrTrans = "";

					ProtocolMessage pr = ProtocolMessage.parse(new String(buffer, "UTF-8"));
					if (translations != null)
					{
						for (Iterator iterator = translations.keySet().iterator(); iterator.hasNext();)
						{
							String key = (String) iterator.next();
							String value = (String) pr.get(key);
							if (value == null)
							{
								pr.put(key, (String) translations.get(key));
								wanrTrans += key + ",";
							}
						}
					}
					translations = pr;

					// The list of carried-over keys is used only to decide whether to flush the
					// logger.
					if (wanrTrans.length() > 0)
					{
						Logger2.flush();
					}
					return true;
				}
				catch (Exception e1)
				{
					Logger2.logError(this, e1);
				}
			}
		}

		return false;
	}

	public abstract boolean isSessionReady();

	/**
	 * The cache entry is removed only after the database delete succeeds; if the database cannot
	 * open, the cached value stays and false is returned.
	 */
	public final boolean removeValue(String name)
	{
		boolean value = false;
		if (openDatabase() && database.remove(name))
		{
			cache.remove(name);
			value = true;
		}
		return value;
	}

	public final long getBalance()
	{
		return (accountInfo != null) ? accountInfo.balance : 0;
	}

	/**
	 * Returns the account's experience field.
	 */
	public final long getGems()
	{
		return (accountInfo != null) ? accountInfo.experience : 0;
	}

	/**
	 * Returns the account's totalExperience field.
	 */
	public final long getLevel()
	{
		return (accountInfo != null) ? accountInfo.totalExperience : 0;
	}

	/**
	 * Returns the account's periodicExperience field.
	 */
	public final long getExperience()
	{
		return (accountInfo != null) ? accountInfo.periodicExperience : 0;
	}

	/**
	 * Fraction of the way from lowerExperienceLevel to upperExperienceLevel: experience 150, lower
	 * 100 and upper 300 give 50 / 200 = 0.25. The division is in float, so equal bounds give NaN
	 * or infinity rather than an exception.
	 */
	public final float getProgress()
	{
		return (accountInfo != null) ? (float) (accountInfo.experience - accountInfo.lowerExperienceLevel) / (accountInfo.upperExperienceLevel - accountInfo.lowerExperienceLevel) : 0;
	}

	public final String getAccountId()
	{
		return (accountInfo != null) ? accountInfo.accountId : null;
	}

	/**
	 * A null gallId falls back to the account's imageUrl. When the key does not match the cached
	 * image, null comes back, which setAccountInfo treats as a cue to download the image.
	 */
	final public Bitmap getProfileImage(String gallId)
	{
		if (gallId == null)
			gallId = (accountInfo != null) ? accountInfo.imageUrl : "";
		return (profileImage != null) && (gallId.equals(profileImageKey)) ? profileImage : null;
	}

	public final String getProfileImageKey()
	{
		return (accountInfo != null) ? accountInfo.imageUrl : null;
	}

	/**
	 * Returns the account's lowerExperienceLevel.
	 */
	public final long getServerTimeLimit()
	{
		return accountInfo != null? accountInfo.lowerExperienceLevel: 0;
	}
	
	public final String getAccountName()
	{
		return (accountInfo != null) ? accountInfo.name : null;
	}

	public final int getAccountStatus()
	{
		return (accountInfo != null) ? accountInfo.rank : 0;
	}

	/**
	 * Returns the account's upperExperienceLevel.
	 */
	public final long getAccountCreated()
	{
		return (accountInfo != null) ? accountInfo.upperExperienceLevel : 0;
	}

	/**
	 * Returns the account's hasFacebook flag.
	 */
	public final boolean isAccountActive()
	{
		return (accountInfo != null) ? accountInfo.hasFacebook : false;
	}

	/**
	 * Hands back the cached array itself, so a caller that changes it changes the cached value
	 * without touching the database.
	 */
	public final byte[] getValue(String name)
	{
		return (byte[]) cache.get(name);
	}

	public abstract String getPlatform();

	/**
	 * Builds a UUID from hash codes: the ANDROID_ID hash fills the high 64 bits, and the low 64
	 * bits take the telephony device-id hash shifted left by 32, ORed with the SIM serial hash.
	 * Missing telephony values count as empty strings, and a null ANDROID_ID becomes the text null
	 * through string concatenation.
	 */
	public final String getDeviceUuid()
	{
		String tmDevice = "", tmSerial = "", androidId = "";
		TelephonyManager tm = getTelephonyManager();
		if (tm != null)
		{
			tmDevice = (tm.getDeviceId() != null ? tm.getDeviceId() : "");
			tmSerial = (tm.getSimSerialNumber() != null ? tm.getSimSerialNumber() : "");
		}
		androidId = "" + Settings.Secure.getString(AppGenManager.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(), (((long) tmDevice.hashCode() << 32) | tmSerial.hashCode()));
		String deviceId = deviceUuid.toString();
		return deviceId;
	}

	/**
	 * Returns null if reading the default locale throws.
	 */
	public static String getLocale()
	{
		String locale = null;
		try
		{
			locale = Locale.getDefault().toString();
		}
		catch (Throwable e)
		{
		}
		return locale;
	}

	public static String getPlatformName()
	{

		return AppGenManager.getInstance().getScreenHelper().screenSize.toString();
	}

	/**
	 * Below SDK level 5 a phone is assumed. Otherwise getSystemAvailableFeatures is called through
	 * reflection, and each entry's public name field is read until the telephony feature is found;
	 * any reflection error is logged and yields false.
	 */
	public final boolean hasTelephonyFeature()
	{
		boolean phoneAvailable = false;
		if (Integer.parseInt(Build.VERSION.SDK) < 5)
		{
			phoneAvailable = true;
		}
		else
		{
			try
			{
				Method method = PackageManager.class.getMethod("getSystemAvailableFeatures");
				Object retval = method.invoke(AppGenManager.getInstance().getPackageManager());
				int len = ((Object[]) retval).length;
				for (int index = 0; index < len; index++)
				{
					Object fi = ((Object[]) retval)[index];
					Class ficls = fi.getClass();
					Field fld = ficls.getField("name");
					String name = (String) fld.get(fi);
					if (name != null)
					{
						if (name.equals("android.hardware.telephony"))
						{
							return true;
						}
					}
				}
			}
			catch (Throwable e)
			{
				Logger2.logError(this, e);
			}
		}

		return phoneAvailable;
	}

	/**
	 * Returns a new array, empty when no list exists, so changing it does not alter the session's
	 * list.
	 */
	public final DownloadGameData[] getDownloadGames()
	{
		DownloadGameData[] dds;
		if (downloadGames == null)
		{
			dds = new DownloadGameData[0];
		}
		else
		{
			dds = new DownloadGameData[downloadGames.size()];
			downloadGames.toArray(dds);
		}
		return dds;
	}

	public final int getDataVersion()
	{
		return dataVersion;
	}

	/**
	 * A missing settings object is logged to the local DB but still returned as null;
	 * requestMustDownloads dereferences the result, so settings must be applied before any
	 * must-download result arrives.
	 */
	public GameSettingsGenData getGameSettings()
	{
		if (gameSettings == null )
		{
			AppGenManager.getInstance().getLocalDb().logError("getGameSettingsData == null");
		}
		
		return gameSettings;
	}

	public boolean isGoodsEmpty()
	{
		return goodsCategories == null;
	}

	public final AccountInfo getLoginData()
	{
		return loginData;
	}

	public final String getPhoneNumber()
	{
		TelephonyManager tm = getTelephonyManager();
		return (tm != null) ? tm.getLine1Number() : null;
	}

	public final int getMinVersion()
	{
		return minVersion;
	}

	public final int getMaxVersion()
	{
		return maxVersion;
	}

	/**
	 * Decodes with the platform default charset; a missing or zero-length value reads back as
	 * null.
	 */
	public final String getString2(String name)
	{
		byte value[] = (byte[]) cache.get(name);
		if (value != null && value.length > 0)
			return new String(value);
		else
			return null;
	}

	public static TelephonyManager getTelephonyManager()
	{
		return (TelephonyManager) AppGenManager.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Before any table is loaded every lookup gives an empty string; afterwards a missing key
	 * returns the key itself.
	 */
	public final String getTranslation(String sKey)
	{
		String value = "";
		if (translations != null)
		{
			value = (String) translations.get(sKey);
			if (value == null)
				value = sKey;
		}

		return value;
	}

	/**
	 * Parses versionName as a float once and caches it, so 2.5 gives 2.5. A missing package leaves
	 * 0, which is reported as 1 and re-read on the next call; a versionName such as 1.2.3 makes
	 * parseFloat throw NumberFormatException, which is not caught here.
	 */
	public final float getAppVersion()
	{
		if (appVersion == 0)
		{
			try
			{
				PackageInfo info = AppGenManager.getInstance().getPackageManager().getPackageInfo(AppGenManager.getInstance().getPackageName(), 0);
				appVersion = Float.parseFloat(info.versionName);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				Logger2.logError(this, e);
			}
		}
		return appVersion == 0 ? 1 : appVersion;
	}

	public final boolean isCurrentAccount(String accountId2)
	{
		return (accountId2 == null) ? false : accountId2.equals(getAccountId());
	}

	/**
	 * On when nothing is stored; a stored first byte other than 1 means off.
	 */
	public final boolean isNotificationsEnabled()
	{
		byte[] flag = this.getValue("Notifications");
		if(flag == null || flag.length <= 0)
		{
			return true;
		}
		
		return (flag[0]==1);
	}

	/**
	 * Off unless the first stored byte is 1.
	 */
	public final boolean isShortcutCreated()
	{
		byte flag[] = getValue("Shortcut_Created");
		return flag != null && flag.length > 0 ? flag[0] == 1 : false;
	}

	/**
	 * Only byte 1 counts as enabled. In silent ringer mode initDatabase rewrites enabled flags to
	 * 2, so they read as off until a later initDatabase runs in normal mode.
	 */
	public boolean isSoundEnabled()
	{
		return getFlag("Sound") == 1;
	}

	public final boolean isMusicEnabled()
	{
		return getFlag("Music") == 1;
	}

	/**
	 * Defaults to 1, so a flag with no stored value reads as enabled.
	 */
	private byte getFlag(String name)
	{
		byte value[] = getValue(name);
		return value != null && value.length > 0 ? value[0] : 1;
	}

	/**
	 * With no stored value the default comes from AppUtils.isVibrationEnabled.
	 */
	public final boolean isVibrationEnabled()
	{
		boolean value;
		byte flag[] = getValue("Vibration");
		boolean defValue = AppUtils.isVibrationEnabled();
		if (flag != null && flag.length > 0)
			value = flag[0] == 1 ? true : false;
		else
			value = defValue;
		return value;
	}

	/**
	 * Compares the stored login time with now minus maxExpiryDays: with 30 days and a login 31
	 * days ago, the login is earlier than the cutoff and the result is true. No stored time also
	 * counts as expired; a stored value that is not a number makes parseLong throw.
	 */
	public final boolean isFacebookLoginExpired(int maxExpiryDays)
	{
		boolean relogin = false;
		String lastFbLogin = getString2("Facebook last login");
		if (lastFbLogin != null)
		{
			long time = Long.parseLong(lastFbLogin);
			Calendar lastTime = Calendar.getInstance();
			lastTime.setTimeInMillis(time);

			Calendar curTime = Calendar.getInstance();
			curTime.add(Calendar.DAY_OF_MONTH, -maxExpiryDays);

			if (lastTime.compareTo(curTime) < 0)
				relogin = true;
		}
		else
			relogin = true;
		return relogin;
	}

	/**
	 * Clearing the cache means getValue returns null for every key until initDatabase reloads it.
	 */
	public final void releaseDatabase()
	{
		if (database != null)
		{
			database.close();
			database = null;
		}
		cache.clear();
	}

	/**
	 * Marks one file done in the settings and reports progress as the count returned by
	 * markMustDownloadUrl out of the number of must-download URLs, for example 2 of 5.
	 */
	private void requestMustDownloads(String fileName)
	{
		ProgressEvent2 pe = new ProgressEvent2(LoadStep.MUST_DOWNLOADS_READY);
		int progress = getGameSettings().markMustDownloadUrl(fileName);
		pe.progress = progress;
		pe.total = getGameSettings().mustDownloadUrls.size();
		dispatch(pe);
	}

	@Override
	public final void handleEvent(Event event)
	{
		// Macro type 16 carries HTTP events; every other type is ignored.
		switch (event.getMacroType2())
		{
		case 16: // HTTP events
			HttpEvent he = (HttpEvent) event;
			switch (he.getState())
			{
			case SUCCEEDED:
				HttpBundle bundle = (HttpBundle) he.currentBundle;
				// The bundle tags set in setAccountInfo and applyGameSettings decide the branch;
				// untagged bundles, such as icon downloads, fall through with no action.
				if (he.currentBundle.get("Profile Image") != null)
				{
					profileImageKey = bundle.url;
					profileImage = (Bitmap) bundle.out.data;
					ProgressEvent2 pe2 = new ProgressEvent2(LoadStep.PROFILE_IMAGE_READY);
					dispatch(pe2);
				}
				else if (he.currentBundle.get("MustDownloadUrls") != null)
				{
					requestMustDownloads((String) he.currentBundle.get("MustDownloadUrls"));
				}
				break;

			// Failed must-download files still advance progress, so the count can reach its total;
			// a failed profile image dispatches nothing.
			case FAILURE:
				if (he.currentBundle.get("MustDownloadUrls") != null)
				{
					requestMustDownloads((String) he.currentBundle.get("MustDownloadUrls"));
				}
				break;
			}
			break;
		}
	}


	/**
	 * Precondition: setAccountInfo must have supplied a non-null account, since accountInfo is
	 * used directly here and in setExperience.
	 */
	public final void setBalance(long balance)
	{
		accountInfo.balance = balance;
	}

	public final void setExperience(long exp)
	{
		accountInfo.periodicExperience = exp;
	}

	/**
	 * Reads the whole raw resource, sized by available(), decodes it with the default charset and
	 * replaces the translation table outright, unlike the merge in loadTranslations. Parse and I/O
	 * errors are logged and give false, and the stream is closed in every case.
	 */
	private boolean loadRawResource(int resId)
	{
		InputStream is = null;
		boolean loaded = false;
		try
		{
			Resources res = AppGenManager.getInstance().getResources();
			is = res.openRawResource(resId);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);

			String pass = new String(buffer);

			try
			{
				translations = ProtocolMessage.parse(pass);
				loaded = true;
			}
			catch (ProtocolException ex)
			{
				Logger2.logError(this, ex);
			}
		}
		catch (Exception e)
		{
			Logger2.logError(this, e);
		}

		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return loaded;

	}

	/**
	 * For a non-null list, each icon is queued for download into the database with no handler, and
	 * DYNAMIC_LINKS_READY is dispatched at once without waiting for those downloads.
	 */
	public final void setDynamicLinks(DataObjectList dol)
	{
		dataVersion++;
		dynamicLinkList = dol;
		if (dol != null)
		{
			for (int index = 0; index < dol.elements.length; index++)
			{
				DynamicLinkGenData dl = (DynamicLinkGenData) dol.elements[index];

				HttpBundle hb = new HttpBundle(dl.iconUrl, null, SaveMode.SAVE_TO_DB, BitmapParser.class);
				hb.createNewInstance = false;
				AppGenManager.getInstance().getThreadManager().enqueue(hb);
			}
			ProgressEvent2 pe = new ProgressEvent2(LoadStep.DYNAMIC_LINKS_READY);
			dispatch(pe);
		}
	}

	// No-op.
	public final void onStringData(String data)
	{
	}

	public final void setSoundEnabled(byte sound)
	{
		putValue("Sound", new byte[] { sound });
	}

	public final void setGameSettings(GameSettingsGenData gsd)
	{
		applyGameSettings(gsd, true);
	}
	
	/**
	 * A null argument stores null and does nothing else. Otherwise the message timeout and logger
	 * URL are pushed into global settings before the goods version and must-download files are
	 * handled.
	 */
	public void applyGameSettings(GameSettingsGenData gsd, boolean dispatchEvent)
	{
	 this.gameSettings = gsd;
		
		if(gameSettings != null)
		{
			ServerConnection.connectTimeout = gameSettings.messageTimeOut;
			AppUtils.serverUrl = gameSettings.loggerUrl;
			float currentVersion = 0;
			byte[] value = (byte[]) cache.get("Goods Version");
			if(value != null && value.length >0)
			{
				// The stored goods version is text; a value that is not a number makes
				// Float.valueOf throw NumberFormatException.
				currentVersion =  Float.valueOf(new String(value));
			}
			// A stored 1.0 against a server 1.5 sets the flag and stores 1.5; an equal or older
			// server value changes nothing.
			if( currentVersion < gameSettings.goodsVersion)
			{
				goodsVersionUpdated = true;
				putString("Goods Version", Float.toString(gameSettings.goodsVersion));
			}
			serverUrl = gsd.statisticsAppKey;
			// With no must-download map, progress is reported as 1 of 1 straight away so listeners
			// waiting for all downloads can continue.
			if(gameSettings.mustDownloadUrls == null)
			{
				ProgressEvent2 pe = new ProgressEvent2(LoadStep.MUST_DOWNLOADS_READY);
				pe.progress = 1;
				pe.total = 1;
				dispatch(pe);
			}
			else
			{
				for (Iterator it = gameSettings.mustDownloadUrls.entrySet().iterator(); it.hasNext();)
				{
					Map.Entry entry = (Map.Entry) it.next();
					String fileName =  (String)entry.getKey();
					// Files already in the cache are counted at once; the others are queued with
					// this session as handler and tagged so handleEvent can match the result to
					// its file name.
					if(hasValue(fileName))
					{
							requestMustDownloads(fileName);
					}
					else
					{
						HttpBundle hb = new HttpBundle(fileName, this, SaveMode.SAVE_TO_DB, BitmapParser.class);
						hb.createNewInstance = false;
						hb.put("MustDownloadUrls", fileName);

						AppGenManager.getInstance().getThreadManager().enqueue(hb);
					}

				}
			}
			
			// Fires after the downloads are queued, not after they finish; initDatabase passes
			// false when restoring cached settings.
			if (dispatchEvent)
			 dispatch(new ProgressEvent2(LoadStep.GAME_SETTING_READY));
		}
	}
	
	/**
	 * The stored text is what initDatabase parses back to restore settings on a later start.
	 */
	public final void saveGameSettingsString(String gsResponse)
	{
		if(gsResponse != null)
		putString("GameSettingsString", gsResponse);
	}
	
	/**
	 * Flattens every category's goods into one array and saves it on a separate SaveGoodsThread; a
	 * null argument stores null and saves nothing. Each category's goods array must be non-null.
	 */
	public final void setGoodsCategories(GoodsCategoryData[] categories)
	{
		this.goodsCategories = categories;

		if (this.goodsCategories != null)
		{
			ArrayList items = new ArrayList();
			for (int i = 0; i < categories.length; i++)
			{
				GoodsData[] goodsData = categories[i].goods;
				for (int j = 0; j < goodsData.length; j++)
				{
					items.add(goodsData[j]);
				}
			}
			GoodsData[] goods = new GoodsData[items.size()];
			items.toArray(goods);

			SaveGoodsThread sgt = new SaveGoodsThread(this, goods);
			sgt.start();
		}
	}

	public final void setMinVersion(int minVersion)
	{
		if(minVersion >= 0)
		this.minVersion = minVersion;
	}

	public final void setMaxVersion(int maxVersion)
	{
		if(maxVersion >= 0)
		this.maxVersion = maxVersion;
	}

	public final void setDisplayName(String displayName)
	{
		serverDisplayName = displayName;
	}

	/**
	 * A local time of 1,000,500 and a server time of 1,000,000 give a delta of 500.
	 */
	public final void setServerTime( long serverTime)
	{
		// serverTime and serverTimeDelta are in milliseconds
		serverTimeDelta = System.currentTimeMillis() - serverTime;
	}

	
	/**
	 * Update or insert is chosen by whether the key is in the cache, so cache and table must
	 * agree; initDatabase keeps them in step by loading every row. The return value reports only
	 * the database write, since the cache is written either way.
	 */
	public final boolean putValue(String key, byte buffer[])
	{
		boolean value = false;
		if (openDatabase())
		{
			if (hasValue(key))
				value = database.update(key, buffer);
			else
			{
				if (openDatabase() && key != null)
					value = database.insert(key, buffer);
			}
		}
		cache.put(key, buffer);
		return value;
	}

	/**
	 * Encodes with the platform default charset; a null name or value stores nothing and returns
	 * false.
	 */
	public final boolean putString(String name, String value)
	{
		if(name != null && value != null)
		{
			byte[] values = value.getBytes();
			return putValue(name, values);
		}
		else
			return false;
	}
	
	public final void setMusicEnabled(byte value)
	{
		putValue("Music", new byte[] { value });
	}

	/**
	 * Does nothing when either the update or the current account is null.
	 */
	public final void updateBalance(AccountBalanceUpdateData abud)
	{
		if (abud != null && accountInfo != null)
		{
			accountInfo.balance = abud.balance;
			accountInfo.diamondsBalance = abud.diamondsBalance;
		}
	}

	public final void updateAccountInfo(long exp, long upperXpLevel, long lowerXpLevel, int rank)
	{
		if (accountInfo != null)
		{
			accountInfo.experience = exp;
			accountInfo.lowerExperienceLevel = lowerXpLevel;
			accountInfo.upperExperienceLevel = upperXpLevel;
			accountInfo.rank = rank;
		}
	}

	/**
	 * Requires loginData to be loaded. A null argument clears the account and skips the rest.
	 * Otherwise it copies the account id into the login data, queues the profile image and last
	 * achievement icon when they are not already held, and broadcasts the intent built by
	 * initPattern.
	 */
	public final void setAccountInfo(AccountInfoData accountInfoData)
	{
		accountInfo = accountInfoData;
		if (accountInfoData != null)
		{
			// An account id equal to the all-zero GUID text clears the login account id and
			// reports an error instead of storing it.
			if(accountInfoData.accountId.equals("00000000-0000-0000-0000-000000000000"))
			{
				loginData.setAccountId(null);
				AppUtils.reportError(AppUtils.serverUrl, null, "Account info id equals to EMPTY_GUID", null, Float.toString(getAppVersion())+" type = " + getPlatform(), false);
			}
			else
			{
				loginData.setAccountId(accountInfoData.accountId);
			}
			
			Bitmap bitmap = getProfileImage(accountInfoData.imageUrl);
			if (bitmap == null)
			{
				// DONT_SAVE keeps the profile image only in memory; the Profile Image tag is what
				// handleEvent checks to store it.
				HttpBundle hb = new HttpBundle(accountInfoData.imageUrl, this, SaveMode.DONT_SAVE, BitmapParser.class);
				hb.put("Profile Image", accountInfoData.accountId);
				AppGenManager.getInstance().getThreadManager().enqueue(hb);
			}

			AchievementData ad = accountInfoData.lastAchievement;
			// The achievement icon is fetched only when its URL is not in the cache, and it is
			// saved to the database so the next call skips it.
			if (ad != null && !hasValue(ad.url))
			{
				HttpBundle hb = new HttpBundle(ad.url, this, SaveMode.SAVE_TO_DB, BitmapParser.class);
				hb.createNewInstance = false;
				AppGenManager.getInstance().getThreadManager().enqueue(hb);
			}

			AppGenManager.getInstance().getApplicationContext().sendBroadcast(accountInfoData.initPattern());
		}
	}

	public final void saveLastFacebookLogin()
	{
		putString("Facebook last login", Long.toString(System.currentTimeMillis()));
	}


	/**
	 * Creates the DbCache once and returns whether ensureOpen succeeded; an SQLException from
	 * creating or opening it is caught and reported as false.
	 */
	private boolean openDatabase()
	{
		boolean exists = false;
		try
		{
			if (database == null)
				database = new DbCache(databaseName, tableName, databaseVersion, minDatabaseVersion, databaseKey);
			exists = database.ensureOpen();
		}
		catch (android.database.SQLException e)
		{
			Logger2.flush();
		}

		return exists;
	}

	/**
	 * Returns true only when the database opened; the later steps run even if it did not.
	 */
	public final boolean initDatabase(int rawResId)
	{
		boolean readDb = false;
		
		Resources res = AppGenManager.getInstance().getResources();

		databaseName = res.getString(R.database.DATABASE_NAME);
		tableName = res.getString(R.database.TABLE_NAME);

		if (openDatabase())
		{
			Cursor cursor = database.loadAll();
			if (cursor != null)
			{
				boolean hasStuff = cursor.moveToFirst();
				// The cache is cleared only when a cursor came back, so a null cursor keeps
				// whatever was cached before.
				cache.clear();
				while (hasStuff)
				{
					String name = cursor.getString(cursor.getColumnIndex("Name"));
					byte value[] = cursor.getBlob(cursor.getColumnIndex("Value"));
					cache.put(name, value);
					hasStuff = cursor.moveToNext();
				}

				cursor.close();
			}
			readDb = true;
		}

		// Runs after the rows are loaded and replaces any translation table already held; its
		// result is ignored.
		loadRawResource(rawResId);

		byte music[] = getValue("Music");
		byte sounds[] = getValue("Sound");
		// Missing Music or Sound flags are stored as 1, enabled, before the ringer check reads
		// them.
		if (music == null)
		{
			music = new byte[] { 1 };
			putValue("Music", music);
		}
		if (sounds == null)
		{
			sounds = new byte[] { 1 };
			putValue("Sound", sounds);
		}

		boolean isRegularRingerMode = AppGenManager.getInstance().isRingerNormal();

		// In silent ringer mode enabled flags (1) become 2; they return to 1 in normal mode
		if (!isRegularRingerMode)
		{
			// Only value 1 is promoted, so a stored 0 stays off in either ringer mode.
			if (music[0] == 1)
			{
				putValue("Music", new byte[] { 2 });
			}
			if (sounds[0] == 1)
			{
				putValue("Sound", new byte[] { 2 });
			}
		}
		else
		{
			if (music[0] == 2)
			{
				putValue("Music", new byte[] { 1 });
			}
			if (sounds[0] == 2)
			{
				putValue("Sound", new byte[] { 1 });
			}
		}
			
		
		
		if (!exceptionHandlerSet)
		{
			CrashHandler crashLog = new CrashHandler(null, new StringBuilder(Float.toString(getAppVersion())).append(" type = ").append(self.getPlatform()).toString());
			Thread.setDefaultUncaughtExceptionHandler(crashLog);
			exceptionHandlerSet = true;
		}
		
		// Restores settings from the stored response when none are set. mustDownloadUrls is
		// cleared, so a cached copy queues no downloads and reports 1 of 1 at once; no
		// GAME_SETTING_READY fires, and any parse failure just leaves the settings null.
		if(gameSettings == null)
		{
			try
			{
				String gsResponse = getString2("GameSettingsString");
				if(gsResponse != null)
				{

					GameSettingsGenData gsd = ServiceLocator.getActionFactory().loadGameSettings(ProtocolMessage.parse(gsResponse));
					gsd.mustDownloadUrls = null;	
					applyGameSettings(gsd, false);				
				}

			}
			catch(Exception ex)
			{	
				ex.printStackTrace();
			}
			
		}
		return readDb;
	}

	/**
	 * Returns the loaded details if present. Otherwise it builds them from the stored keys and,
	 * when a login method is stored, passes them through saveLoginDetails, which also starts a
	 * LoadThread and broadcasts them. If the login state is still NONE afterwards, it tries the
	 * local login file and then the shared one.
	 */
	public final AccountInfo getOrLoadLoginData()
	{
		if (loginData != null)
			return loginData;

		loginData = new AccountInfo(this);
		AccountInfo data = loginData;
		int loginMethod = -1;
		String loginName = "", password = "", fbUid = "", accountId = "", signature = "";
		String buffer = getString2("Login method");
		if (buffer != null)
		{
			// A stored method that is not a number makes parseInt throw.
			loginMethod = Integer.parseInt(buffer);
		}

		loginName = getString2("Login name");
		password = getString2("Password");
		fbUid = getString2("FB uid");
		accountId = getString2("Account id");
		signature = getString2("Signature");

		data.setSignature(signature);
		data.setGuest(getString2("Guest Account id"), getString2("Guest Signature"));
		if (loginMethod != -1)
		{
			saveLoginDetails(loginName, password, loginMethod, fbUid, accountId);
		}
		
		boolean dbDetailsExists = loginData.getState() != LoginState.NONE;
		if (!dbDetailsExists)
		{
			String xml = readFile("login.dragon");
			if (xml == null)
			{
				xml = readSharedLoginFile();
			}
			if (xml != null)
			{
				decryptLoginDetails(loginData, xml);
			}
		}

		return loginData;
	}

	/**
	 * Decodes the Base64 text and decrypts it with AES in CBC mode, using the same key bytes as
	 * both key and IV; res is allocated at the key's length, so the whole key is copied. The plain
	 * text is a ProtocolMessage whose fields go into the given AccountInfo. Any failure is logged
	 * and returns false.
	 */
	private boolean decryptLoginDetails(AccountInfo accountInfo, String login)
	{
		boolean success = false;
		try
		{
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			String hash = "YOUR_AES_KEY_16B";
			byte[] theKey = hash.getBytes("UTF-8");
			byte[] res = new byte[theKey.length]; // create the byte array to hold the key
			int len = theKey.length;

			if (len < res.length)
				len = theKey.length;
			else
				len = res.length;

			System.arraycopy(theKey, 0, res, 0, len);

			SecretKeySpec skey = new SecretKeySpec(res, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(res);

			c.init(Cipher.DECRYPT_MODE, skey, ivSpec);

			byte[] decryptedStr = c.doFinal(Base64Codec.decode(login));
			ProtocolMessage pm = ProtocolMessage.parse(new String(decryptedStr, "UTF-8"));

			String loginName = (String) pm.get("Login name");
			String password = (String) pm.get("Password");
			String buffer = (String) pm.get("Login method");
			int loginMethod = -1;
			if (buffer != null)
			{
				loginMethod = Integer.parseInt(buffer);
			}
			String fbUid = (String) pm.get("FB uid");
			String accountId = (String) pm.get("Account id");
			String signature = (String) pm.get("Signature");

			AccountInfo.setLoginName(accountInfo, loginName);
			AccountInfo.setPassword(accountInfo, password);
			accountInfo.setLoginMethod(loginMethod);
			accountInfo.setFbUid(fbUid);
			accountInfo.setAccountId(accountId);
			accountInfo.setSignature(signature);
			accountInfo.setGuest((String) pm.get("Guest Account id"), (String) pm.get("Guest Signature"));

			success = true;
		}
		catch (Exception e)
		{
			Logger2.logError(this, e);
		}
		return success;
	}

	/**
	 * Integer.MIN_VALUE means keep the current login method. A negative method or a null accountId
	 * stores nothing and sends an error report instead.
	 */
	public final void saveLoginDetails(String loginName, String loginPass, int loginMethod, String loginFbUid, String accountId)
	{
		if (loginMethod == Integer.MIN_VALUE)
			loginMethod = loginData.loginMethod;

		if (loginMethod >= 0 && accountId != null)
		{
			Intent si = null;
			loginData.setLoginMethod(loginMethod);
			loginData.setAccountId(accountId);
			switch (loginMethod)
			{
			// Method 0 uses name and password, falling back to the current values for null
			// arguments, and removes the stored FB uid.
			case 0:

			{
				if (loginName == null)
					loginName = loginData.loginName;
				if (loginPass == null)
					loginPass = loginData.password;
				if (loginName != null && loginPass != null)
				{
					AccountInfo.setLoginName(loginData, loginName);
					AccountInfo.setPassword(loginData, loginPass);
				}
				removeValue("FB uid");
			}
				break;

			// Method 1 keeps the Facebook uid and removes the stored name and password; other
			// non-negative methods only set the method and account id.
			case 1:
			{
				if (loginFbUid != null)
					loginData.setFbUid(loginFbUid);
				removeValue("Login name");
				removeValue("Password");
			}
				break;

			}
			LoadThread lt = new LoadThread(this);
			lt.start();

			AccountInfo li = loginData;
			if (li.loginMethod != -1)
			{
				si = new Intent("com.telletia.widget.UpdateLoginDetailes");

				si.putExtra("Account id", li.accountId);
				si.putExtra("Login method", li.loginMethod);

				String fbUid = li.fbUid;
				if (fbUid != null)
					si.putExtra("FB uid", fbUid);

				if (li.loginName != null)
					si.putExtra("Login name", li.loginName);

				if (li.signature != null)
					si.putExtra("Guest Signature", li.signature);
			}

			if (si != null)
				AppGenManager.getInstance().getApplicationContext().sendBroadcast(si);
		}
		else
		{

			// The password shows only as *** when present, so the report does not carry it.
			String report = new StringBuilder("Problem saving details to DB with: loginName = ").append(loginName).append("  loginPass = ").append(loginPass != null ? "***" : null).append("  loginMethod = ")
					.append(loginMethod).append("  loginFbUid = ").append(loginFbUid).append("  accountId = ").append(accountId).append("  signature = ").append(loginData.signature)
					.toString();
			AppUtils.reportError(AppUtils.serverUrl, null, report, null, new StringBuilder(Float.toString(getAppVersion())).append(" type = ").append(getPlatform()).toString(), false);
		}
	}

	// Writes the current login details, encrypted, to the local and shared login files
	static void saveLoginFile(GameSessionBase session)
	{
		// Only non-null fields are written, except Login method, which is always written.
		ProtocolMessage pm = new ProtocolMessage();
		if (session.loginData.loginName != null)
			pm.put("Login name", session.loginData.loginName);
		if (session.loginData.password != null)
			pm.put("Password", session.loginData.password);
		pm.put("Login method", Integer.toString(session.loginData.loginMethod));
		if (session.loginData.fbUid != null)
			pm.put("FB uid", session.loginData.fbUid);
		if (session.loginData.accountId != null)
			pm.put("Account id", session.loginData.accountId);
		if (session.loginData.signature != null)
			pm.put("Signature", session.loginData.signature);
		if (session.loginData.guestAccountId != null)
			pm.put("Guest Account id", session.loginData.guestAccountId);
		if (session.loginData.guestSignature != null)
			pm.put("Guest Signature", session.loginData.guestSignature);

		if (!pm.isEmpty())
		{
			try
			{
				// The encrypted text is wrapped with writeUTF so readFile's readUTF can return it;
				// the shared copy is written only when a login method is set.
				String encrypted = StringCipher.encrypt(pm.toString(), "YOUR_AES_KEY_16B");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				new DataOutputStream(bos).writeUTF(encrypted);
				byte[] data = bos.toByteArray();
				FileStorage.write("login.dragon", data);
				if (session.loginData.loginMethod != -1)
					FileStorage.write("@ROOTshared/login.dragon", data);
			}
			catch (Exception e)
			{
				Logger2.logError(session, e);
			}
		}
	}

	/**
	 * Replaces the login data and removes the stored credential keys, while the guest keys stay
	 * stored and are loaded into the new login data. The profile bitmap is recycled before a
	 * SafeLoadThread starts and the reset broadcast goes out.
	 */
	public final void resetLogin()
	{
		loginData = new AccountInfo(this);
		accountInfo = null;
		removeValue("Login name");
		removeValue("Password");
		removeValue("Login method");
		removeValue("FB uid");
		removeValue("Account id");
		removeValue("Signature");
		if (profileImage != null)
		{
			profileImage.recycle();
			profileImage = null;
		}

		loginData.setLoginMethod(-1);

		loginData.setGuest(getString2("Guest Account id"), getString2("Guest Signature"));

		SafeLoadThread slt = new SafeLoadThread(this);
		slt.start();

		Intent si = new Intent("com.telletia.widget.ResetLogin");
		AppGenManager.getInstance().getApplicationContext().sendBroadcast(si);
	}

	/**
	 * Overridable source for the shared login file that getOrLoadLoginData falls back to.
	 */
	protected String readSharedLoginFile()
	{
		return readFile("@ROOTshared/login.dragon");
	}
	
	protected final String readMainRootFile(String filePath)
	{
		return readFile(new StringBuilder("@MAIN_ROOT/").append(filePath).toString());
	}

	protected final String readRootFile(String path)
	{
		return readFile(new StringBuilder("@ROOT").append(path).append("/login.dragon").toString());
	}

	/**
	 * Reads one writeUTF-encoded string from the file. Returns null when FileStorage gives no
	 * stream or when any error occurs, which is logged, and the streams are closed in every case.
	 */
	public String readFile(String filename)
	{
		String value = null;
		InputStream is = null;
		DataInputStream dis = null;

		try
		{
			is = FileStorage.openInput(filename, true);
			if (is != null)
			{
				dis = new DataInputStream(is);
				value = dis.readUTF();
			}
		}
		catch (Throwable ex)
		{
			Logger2.logError(this, ex);
		}
		finally
		{
			try
			{
				if (dis != null)
					dis.close();

				if(is != null)
					is.close();

			} catch (IOException e)
			{
				Logger2.logError(this, e);
			}
		}

		return value;
	}
}
