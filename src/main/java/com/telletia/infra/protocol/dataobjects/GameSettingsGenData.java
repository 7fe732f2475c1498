package com.telletia.infra.protocol.dataobjects;

import com.telletia.infra.application.AppGenManager;

import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolException;
import alnovio.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Settings read from a message where every key is the given prefix plus a fixed name. A getter
 * passed true needs its key to be present. A trailing argument is the value used when an optional
 * key is absent.
 */
public abstract class GameSettingsGenData extends DataObject
{
    /**
     * Minimum length of player name
     */
    public int screenNameMinLength;
    /**
     * Maximum length of player name
     */
    public int screenNameMaxLength;
    /**
     * Base download url.
     */
    public String baseDownloadUrl;
    /**
     * Version of goods list.
     */
    public float goodsVersion;
    /**
     * Logger url.
     */
    public String loggerUrl;
    /**
     * Message time out.
     */
    public int messageTimeOut;
    /**
     * Use the Zong service.
     */
    public boolean zongActive;
    /**
     * Application help url.
     */
    public String helpUrl;
    /**
     * Prepared uri for version download url. May be empty.
     */
    public String versionDownloadUri;
    /**
     * User should be suggested to use other payment methods.
     */
    public boolean suggestPaymentAlternatives;
    /**
     * RateUs lottery feature is enabled
     */
    public boolean rateUsLotteryActive;
    /**
     * CreditCard clearance method.
     */
    public int creditCardClearanceMethod;
    /**
     * RateUs feature is available
     */
    private boolean rateUsActive;
    /**
     * RateUs text.
     */
    private String rateUsText;
    /**
     * RateUs title.
     */
    private String rateUsTitle;
    /**
     * Connects to facebook.
     */
    public boolean facebookActive;
    /**
     * Facebook application id.
     */
    public String facebookApplicationId;
    /**
     * If true, trust the facebook id and user id sent by the server.
     */
    public boolean trustFacebookConnect;
    public boolean facebookAutoRelogin;
    public boolean autoRelogin;
    /**
     * If true use facebook's single sign on approach.
     */
    public boolean facebookSingleSignOn;
    /**
     * Number of facebook login days.
     */
    public int facebookLoginDays;
    /**
     * Facebook basic permissions.
     */
    public String[] fbBasicPermissions;
    /**
     * Facebook extra permissions.
     */
    public String[] fbExtendedPermissions;
    /**
     * Pattern used to build the facebook picture url.
     */
    public String facebookImagePattern;
    /**
     * Allow chat.
     */
    public boolean chatActive;
    /**
     * Allow composing messages.
     */
    public boolean composeMessagesActive;
    /**
     * Maximum allowed size of IM message.
     */
    public int imMaxMessageLength;
    /**
     * Allow inviting friends.
     */
    public boolean inviteFriendsActive;
    /**
     * Invite friends bonus text.
     */
    public String inviteFriendsBonus;
    /**
     * Allow the guest registration.
     */
    public boolean guestRegistrationActive;
    /**
     * Statistics application key, only read if statistics are active.
     */
    public String statisticsAppKey;
    /**
     * Promotion feature is active only if this is true.
     */
    public boolean promotionsActive;
    /**
     * Facebook promotion url. May be empty.
     */
    public String fbPromotionUrl;
    /**
     * Threshold of server processing messages.
     */
    public long messageThresholdServerProcessing;
    /**
     * Threshold of client outgoing messages.
     */
    public long messageThresholdClientOut;
    /**
     * Threshold of server outgoing messages.
     */
    public long messageThresholdServerOut;
    /**
     * Culture data is parsed only if this is true.
     */
    public boolean multiLanguageEnabled;
    /**
     * Used with default language and multi language support is enabled
     */
    public LanguageData culture;
    /**
     * Auto register in gcm when user login
     */
    public boolean autoNotificationRegistration;
    /**
     * Used to register for GCM Push Notifications account field.
     */
    public String gcmAccount;
    /**
     * Exact match search is active.
     */
    public boolean searchExactMatchActive;
    /**
     * TapJoy promotions are active on server side.
     */
    public boolean tapjoyActive;
    /**
     * Restore of in-app purchases is active.
     */
    public boolean restoreInAppActive;
    /**
     * Widget download link.
     */
    public String widgetDownloadLink;
    /**
     * Widget help link.
     */
    public String widgetHelpLink;
    /**
     * WiFi reception check interval.
     */
    public int wifiCheckReceptionInterval;
    /**
     * Interval of no reception notifications.
     */
    public int wifiNoReceptionNotificationInterval;
    /**
     * Minimum threshold level for scanned hotspot.
     */
    public int wifiMinThresholdLevel;
    /**
     * Interval of wifi range scanning.
     */
    public int wifiScanRangeInterval;
    /**
     * Whether a shortcut shall be created automatically.
     */
    private boolean autoCreateShortcut;
    /**
     * Report HTTP errors.
     */
    public boolean reportHttpErrors;
    /**
     * Video poker download base url.
     */
    public String videoPokerDownloadBaseUrl;
    /**
     * Video poker download version.
     */
    public int videoPokerDownloadVersion;
    /**
     * Extra entries keyed by their name without the extras prefix.
     */
    private HashMap extras;
    /**
     * Urls that must be downloaded, mapped to 0 (pending) or 1 (downloaded).
     */
    public HashMap mustDownloadUrls;
    /**
     * Counts urls moved from 0 to 1 by markMustDownloadUrl. It is never decremented, so it stays
     * at most the number of distinct must download urls.
     */
    private int mustDownloadCount = 0;
    /**
     * Extra entries starting with this name are must download urls.
     */
    private static String MUST_DOWNLOAD_URL_PREFIX = "MustDownloadUrls";

    /**
     * Constructor for derived classes that do not parse data here.
     */
    public GameSettingsGenData()
    {
    }

    /**
     * Parses the game settings using the given prefix for all keys.
     */
    public GameSettingsGenData(ProtocolMessage data,
			       String aFullPrefix, 
			       ProtocolMessage2 aClause)
	throws ProtocolException
    {
	super(aClause, (byte) 0);
	screenNameMinLength = data.getInt(aFullPrefix + "ScreenNameMinLength", false, 2);
	screenNameMaxLength = data.getInt(aFullPrefix + "ScreenNameMaxLength", false, 20);
	baseDownloadUrl = data.getRawString(aFullPrefix + "BaseDownloadUrl", 
					    true);
	// The translation version is read but not stored. It is mandatory, so a missing key still
	// stops parsing.
	data.getFloat(aFullPrefix + "TranslationVersion", true);
	goodsVersion =  data.getFloat(aFullPrefix + "GoodsVersion", 
				      false, 1.0F);
	loggerUrl =  data.getRawString(aFullPrefix + "LoggerUrl", true);
	messageTimeOut = data.getInt(aFullPrefix + "MessageTimeOut", true);
	zongActive = data.getBoolean(aFullPrefix + "ZongActive", false, true);
	helpUrl = data.getRawString(aFullPrefix + "HelpUrl", true);
	versionDownloadUri = data.getString(aFullPrefix + "VersionDownloadUri", false, "");;
	suggestPaymentAlternatives =  data.getBoolean(aFullPrefix + "SuggestPaymentAlternatives", false, false);
	rateUsLotteryActive =  data.getBoolean(aFullPrefix + "RateUsLoterryActive", false, false);
	creditCardClearanceMethod =  data.getInt(aFullPrefix + "CreditCardClearanceMethod", false, 2);
	// RateUsActive is mandatory. Text and title become mandatory only when it is true, and
	// otherwise stay null.
	rateUsActive =  data.getBoolean(aFullPrefix + "RateUsActive", true);
	if (rateUsActive)
	{
	    rateUsText =  data.getRawString(aFullPrefix + "RateUsText", true);
	    rateUsText = AppUtils.unescapeNewlines(rateUsText);
	    rateUsTitle =  data.getRawString(aFullPrefix + "RateUsTitle", true);
	    rateUsTitle = AppUtils.unescapeNewlines(rateUsTitle);
	}
	facebookActive = data.getBoolean(aFullPrefix + "FacebookActive", false, true);
	// When the id is absent it stays null, even though facebookActive defaults to true.
	facebookApplicationId = data.getString(aFullPrefix + "FacebookApplicationId", false, null);
	trustFacebookConnect = data.getBoolean(aFullPrefix + "TrustFacebookConnect", false, true);
	facebookSingleSignOn = data.getBoolean(aFullPrefix + "FacebookSingleSignOn", false, true);
	facebookAutoRelogin = data.getBoolean(aFullPrefix + "FacebookAutoRelogin", false, true);
	autoRelogin = data.getBoolean(aFullPrefix + "AutoRelogin", false, true);
	facebookLoginDays = data.getInt(aFullPrefix + "FacebookLoginDays", false, 14);
	fbBasicPermissions = data.getStringArray(aFullPrefix + "FBBasicPermission", false);
	fbExtendedPermissions = data.getStringArray(aFullPrefix + "FBExtendedPermission", false);
	facebookImagePattern = data.getString(aFullPrefix + "FacebookImagePattern", false, "http://graph.facebook.com/{UID}/picture?type=normal");
	chatActive = data.getBoolean(aFullPrefix + "ChatActive", false, true);
	composeMessagesActive = data.getBoolean(aFullPrefix + "ComposeMessagesActive", false, true);
	imMaxMessageLength = data.getInt(aFullPrefix + "IMMaxMessageLength", false, 140);
	inviteFriendsActive =  data.getBoolean(aFullPrefix + "InviteFriendsActive", false, true);
	inviteFriendsBonus =  data.getRawString(aFullPrefix + "InviteFriendsBonus", false);
	guestRegistrationActive = data.getBoolean(aFullPrefix + "GuestRegistrationActive", false, true);
	// StatisticsActive is not stored. It only decides whether StatisticsAppKey is required; when
	// false, the key stays null.
	if (data.getBoolean(aFullPrefix + "StatisticsActive", false, false))
	{
	    statisticsAppKey =  data.getRawString(aFullPrefix + "StatisticsAppKey", true);
	}
	promotionsActive = data.getBoolean(aFullPrefix + "PromotionsActive", false, true);
	fbPromotionUrl =  data.getRawString(aFullPrefix + "FBPromotionUrl", false);
	messageThresholdServerProcessing = data.getLong(aFullPrefix + "MessageThresholdServerProcessing", false, 1000L);
	messageThresholdClientOut = data.getLong(aFullPrefix + "MessageThresholdClientOut", false, 2000L);
	messageThresholdServerOut = data.getLong(aFullPrefix + "MessageThresholdServerOut", false, 2000L);
	if (data.getBoolean(aFullPrefix + "MultiLanguageActive", false, false))
	{
	    AppGenManager.getInstance().hasFeature();
	}
	multiLanguageEnabled = false;
	if(multiLanguageEnabled)
	{ 
	   String aSelfPrefix = aFullPrefix + 
								     "Culture";
	    culture = 
		new LanguageData(data,
				 aSelfPrefix + ".",
				 aClause);
	}
	autoNotificationRegistration = data.getBoolean(aFullPrefix + "AutoNotificationRegistration", false, false);
	// GcmAccount is required only when auto registration is on; otherwise gcmAccount stays null.
	if (autoNotificationRegistration)
	{
	    gcmAccount =  data.getRawString(aFullPrefix + "GcmAccount", true);
	}
	searchExactMatchActive = data.getBoolean(aFullPrefix + "SearchExactMatchActive", false, true);
	tapjoyActive = data.getBoolean(aFullPrefix + "TapjoyActive", false, true);
	restoreInAppActive = data.getBoolean(aFullPrefix + "RestoreInAppActive", false, false);
	// WidgetActive defaults to true, so a message without it must still carry both widget links.
	if (data.getBoolean(aFullPrefix + "WidgetActive", false, true))
	{
	    widgetDownloadLink =  data.getRawString(aFullPrefix + "WidgetDownloadLink", true);	    
	    widgetHelpLink =  data.getRawString(aFullPrefix + "WidgetHelpLink", true);
	}
	// The four wifi values are mandatory and have no defaults; a message lacking any of them fails
	// parsing.
	wifiCheckReceptionInterval = data.getInt(aFullPrefix + "WifiCheckReceptionInterval", true);
	wifiNoReceptionNotificationInterval = data.getInt(aFullPrefix + "WifiNoReceptionNotificationInterval", true);
	wifiMinThresholdLevel = data.getInt(aFullPrefix + "WifiMinThresholdLevel", true);
	wifiScanRangeInterval = data.getInt(aFullPrefix + "WifiScanRangeInterval", true);
	autoCreateShortcut = data.getBoolean(aFullPrefix + "AutoCreateShortcut", false, false);
	reportHttpErrors = data.getBoolean(aFullPrefix + "ReportHttpErrors", false, false);
	// Scans the whole message, so every key under the prefix plus "Extra." is picked up wherever
	// it appears.
	loadExtras(data, aFullPrefix);
	videoPokerDownloadBaseUrl = data.getRawString(aFullPrefix + "VideoPokerDownloadBaseUrl", false);
	// Stays -1 when the key is absent.
	videoPokerDownloadVersion = data.getInt(aFullPrefix + "VideoPokerDownloadVersion", false, -1);
    }

    /**
     * @param aKey key of the extra element to get.
     * @return null value in case aKey is null or empty.
     */
    public final String getExtra(String aKey)
    {
	// Returns null when no extras were received, when aKey is null or empty, or when no entry
	// matches. Keys are stored without the prefix, e.g. with prefix "S." the entry "S.Extra.Theme"
	// is looked up as "Theme".
	return ((extras != null) && (aKey != null) && (aKey.length() > 0)) ? (String)extras.get(aKey) : null;
    }

    /**
     * Collects all entries under the "Extra." prefix. Must download urls are
     * stored separately, all other entries are stored as extras.
     * @param data text data map.
     * @param aPrefix prefix of main data.
     */
    private void loadExtras(ProtocolMessage data,
			    String aPrefix)
    {
	// Example with aPrefix "S.": "S.Extra.MustDownloadUrls0" = u puts u to 0 in mustDownloadUrls,
	// while "S.Extra.Theme" = v puts "Theme" to v in extras. Keys outside "S.Extra." are ignored.
	String aPrefix2 = aPrefix + "Extra.";
	Iterator it = data.entrySet().iterator();
	while (it.hasNext())
	{
	    // Keys and values are cast to String; any other type throws ClassCastException.
	    Map.Entry entry = (Map.Entry)it.next();
	    String key = (String)entry.getKey();
	    if (key.startsWith(aPrefix2))
	    {
		String value = (String)entry.getValue();
		if (key.startsWith(aPrefix2 + MUST_DOWNLOAD_URL_PREFIX))
		{
		    // Both maps are created lazily, so each stays null when the message has no matching
		    // entry.
		    if (mustDownloadUrls == null)
		    {
			mustDownloadUrls = new HashMap();
		    }
		    // Keyed by the url itself, so one url sent under two keys becomes a single pending
		    // entry.
		    mustDownloadUrls.put(value, 0);
		}
		else 
		{
		    if (extras == null)
		    {			
			extras = new HashMap();
		    }
		    extras.put(key.substring(aPrefix2.length(), key.length()), 
			       value);
		}
	    }	    
	}
    }

    /**
     * Marks a must download url as downloaded.
     * @param aUrl url that was downloaded.
     * @return number of urls marked as downloaded so far.
     */
    public final int markMustDownloadUrl(String aUrl)
    {
	// Only a url present with state 0 is counted. Unknown urls and repeats leave the count
	// unchanged, so marking the same url twice returns the same number.
	Integer status = (Integer)mustDownloadUrls.get(aUrl);
	if ((status != null) && (status.intValue() == 0))
	{
	    mustDownloadUrls.put(aUrl, 1);
	    ++mustDownloadCount;
	}
	return mustDownloadCount;
    }

    /**
     * True when neither facebook nor guest login is enabled.
     */
    public final boolean isLoginMethodsDisabled()
    {
	return (!facebookActive && !guestRegistrationActive) ? true : false;
    }
    
    /**
     * True only when the setting asks for a shortcut and none has been created yet.
     */
    public final boolean isAutoShortcutEnabled()
    {
	return (autoCreateShortcut && !AppGenManager.getInstance().getSettings().isShortcutCreated());
    }
    
    public final boolean isAutoShortcutDisabled()
    {
	return (!autoCreateShortcut && !AppGenManager.getInstance().getSettings().isShortcutCreated());
    }
}
