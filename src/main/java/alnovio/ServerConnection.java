/*
 * Keeps a game client's session with its server over a SocketConnection and turns the server's
 * pipe-separated key/value messages into DataObjects for the user interface. Requests are built
 * from ProtocolMessage maps, stamped with a unique MUId by buildMessage and sent by sendMessage2,
 * which opens, redirects or re-initialises the connection when needed. Replies enter through
 * onMessagesReceived, wait in outgoingQueue for ResponseThread and come back through parseMessage,
 * which looks up "~Type" in the static messageTypes table and builds objects with parseResponse
 * and parseList. Those objects go to the running InitProcess or to a static queue that
 * dispatchQueued drains into the current ProcessListener. The run loop, started by the
 * constructor, times out requests, pings the server and detects idle sessions. Failures go through
 * postProtocolProblem, whose problemCode (Integer.MIN_VALUE when clear) blocks all sends until
 * cleared.
 */
package alnovio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.broadcasts.ExternalGenLaunchReceiver;
import com.telletia.infra.facebook.FBConnectPostActivity;
import com.telletia.infra.inapp.BillingService;
import com.telletia.infra.protocol.dataobjects.AccountBalanceUpdateData;
import com.telletia.infra.protocol.dataobjects.AccountInfoData;
import com.telletia.infra.protocol.dataobjects.AvatarData;
import com.telletia.infra.protocol.dataobjects.BilltoMobileSetCheckoutData;
import com.telletia.infra.protocol.dataobjects.BuddyUpdateData;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.ClaimPromotionData;
import com.telletia.infra.protocol.dataobjects.ConversationData;
import com.telletia.infra.protocol.dataobjects.ConversationMessageData;
import com.telletia.infra.protocol.dataobjects.ConversationMessagesObjectList;
import com.telletia.infra.protocol.dataobjects.ConversationsObjectList;
import com.telletia.infra.protocol.dataobjects.CountryData;
import com.telletia.infra.protocol.dataobjects.CreatePromotionData;
import com.telletia.infra.protocol.dataobjects.DailyBonusesData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.DataObjectList;
import com.telletia.infra.protocol.dataobjects.DeleteConversationData;
import com.telletia.infra.protocol.dataobjects.DeleteSystemMessageData;
import com.telletia.infra.protocol.dataobjects.DownloadGameData;
import com.telletia.infra.protocol.dataobjects.DynamicLinkGenData;
import com.telletia.infra.protocol.dataobjects.FriendsInvitationData;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;
import com.telletia.infra.protocol.dataobjects.GcmRegisterData;
import com.telletia.infra.protocol.dataobjects.GoodsCategoryData;
import com.telletia.infra.protocol.dataobjects.GoogleInAppVerifyData;
import com.telletia.infra.protocol.dataobjects.InAppInternalPaymentData;
import com.telletia.infra.protocol.dataobjects.InternalInfoData;
import com.telletia.infra.protocol.dataobjects.LanguageChangedData;
import com.telletia.infra.protocol.dataobjects.LanguageData;
import com.telletia.infra.protocol.dataobjects.LanguageListData;
import com.telletia.infra.protocol.dataobjects.LanguageTranslationData;
import com.telletia.infra.protocol.dataobjects.MoveToMainMenu;
import com.telletia.infra.protocol.dataobjects.PasswordRecoveryData;
import com.telletia.infra.protocol.dataobjects.PayPalSetEcData;
import com.telletia.infra.protocol.dataobjects.PaymentMethodData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoItemData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoListCategoryData;
import com.telletia.infra.protocol.dataobjects.ProcessOptionData;
import com.telletia.infra.protocol.dataobjects.PromotionListData;
import com.telletia.infra.protocol.dataobjects.ServerErrorGenData;
import com.telletia.infra.protocol.dataobjects.ServerInfoData;
import com.telletia.infra.protocol.dataobjects.ServerNotifyData;
import com.telletia.infra.protocol.dataobjects.ServerSavedData;
import com.telletia.infra.protocol.dataobjects.TableGenData;
import com.telletia.infra.ui.components.PopUpGenData;
import com.telletia.infra.utils.system.ReferrerReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because table actions are decoded by subclasses through parseElements; it also receives
 * socket callbacks as a ConnectionListener, network events as an EventHandler, and runs its own
 * watchdog loop as a Runnable.
 */
public abstract class ServerConnection implements ConnectionListener, EventHandler, Runnable
{
    /**
     * Milliseconds; the run loop passes it as the timeout of every periodic ping, so a ping with
     * no parsed reply within 15000 ms counts as a request timeout.
     */
    public static int connectTimeout = 15000;
    
    public static int unsetId = -1;
    public static String lastServerName;
    
    protected static String appVersion;

    /**
     * Static, so it is shared by every ServerConnection: the constructor clears it,
     * dispatchObjects appends and keeps at most 100 entries, queueDataObject inserts at the head,
     * and dispatchQueued drains it. Always touch it under queueLock.
     */
    private static Vector pendingMessages = new Vector(); 
    private static Object queueLock = new Object();  

    /**
     * Built once in the static block; it decodes incoming "~Type" values and list names into
     * ProtocolMessage2 wrappers, and requests use it to name the type of answer they expect.
     */
    private final static HashMap messageTypes = new HashMap();

    /**
     * Created in connectTo together with loginListener and registered with the Facebook event hub
     * there; null before connectTo runs.
     */
    private LogoutCallback sessionListener;
    private BillingService billingService;
    private InAppPurchaseObserver purchaseObserver;
    /**
     * Incremented by each buildMessage and used as the part of the MUId after the underscore;
     * sendRawMessage reads it without incrementing.
     */
    private int messageCounter;
    FacebookManager facebookConnector;
    /**
     * A periodic ping is due once the current time passes this; any send made with considerPing
     * set moves it 180000 ms ahead, so pings only fill quiet periods.
     */
    private long nextPingTime;
    /**
     * Text shown with problemCode; kept while no listener exists so setProtocolListener can replay
     * the problem.
     */
    private String lastProblemText;
    /**
     * Counts calls to postProtocolProblem; after more than two the connector falls back to the
     * default server and, if that changes the address, the count restarts from zero.
     */
    int problemCount;
    /**
     * Set from SERVER_ID messages, cleared with the session, and added to every error report built
     * by postLogError.
     */
    private String tavorServerId;
    /**
     * Reused by every parseMessage call; cleared before each message instead of being reallocated.
     */
    private ArrayList parsedObjects;
    boolean loggedIn;
    private String serverAlias;
    private int defaultPort;
    private String defaultHost;    
    private NetMessage lastPingMessage;
    protected volatile ProcessListener protocolListener;
    /**
     * Set by changeConnector whenever the address or port changes; while it is set and no init
     * process runs, sendMessage2 routes queued sends through reconnect.
     */
    ServerAddress redirectTarget;
    boolean closing;
    InitProcess initProcess;
    /**
     * The message parked for resending after a redirect; its sendCount decides whether relogin
     * errors are retried or shown, and closing with clearPending drops it.
     */
    volatile NetMessage redirectMessage;
    /**
     * Counts consecutive Redirect errors; more than three posts a connection problem, and
     * postProtocolProblem resets it when it closes the connection.
     */
    private int redirectCount;
    AuthListener loginListener;
    private boolean listenerActive = false;
    boolean paused = false;
    /**
     * Time of the last send that required timeouts; the run loop posts an idle problem once 600000
     * ms pass with a session open, and closeConnector2 resets it to this initial value.
     */
    long lastActivityTime = -2147483648L;
    /**
     * Cleared by every Facebook flow; while true, handleFacebookState treats a Facebook login as
     * not finished.
     */
    boolean facebookLoginPending = false;
    /**
     * -1 means not yet detected; loginInternal calls detectLoginSource once, and a LOGIN_INFO
     * answer resets it to 0 so later logins report source 0.
     */
    private int loginSource = -1;
    /**
     * While true the run loop checks pendingRequests for timeouts; started by listenerStartRequest
     * and stopped by listenerStopRequest, a timeout, or removing the listener.
     */
    private boolean requestTimerRunning = false;
    /**
     * Guards pendingRequests and the deadline stamped on each message in sendMessage2.
     */
    private Object pendingLock = new Object();
    /**
     * Set by the first LOGIN_INFO answer; it enables the move-to-main-menu and server-switch paths
     * of postProtocolProblem.
     */
    boolean loggedInOnce = false;
    /**
     * Set before the billing objects are built so connectBilling creates them only once.
     */
    private boolean billingInitialized = false;
    /**
     * Parsed from the configuration resource in the constructor and sent as GameId on login,
     * registration and any message built before a session id exists.
     */
    private int gameId;
    /**
     * Holds received NetMessages added by onMessagesReceived; guarded by responseLock, which is
     * notified after each batch.
     */
    Vector outgoingQueue;
    /**
     * Requests waiting for an answer, keyed by MUId; buildMessage adds only messages that need an
     * answer and name an expected type, listenerStopRequest removes them.
     */
    private Hashtable pendingRequests;
    /**
     * Lock and wait/notify object for outgoingQueue.
     */
    Object responseLock;
    protected SocketConnection connector;
    /**
     * Reset to 0 by several recovery paths; executeInit2 refuses to start another init and posts a
     * connection problem once it exceeds 3.
     */
    int attempts;
    /**
     * Integer.MIN_VALUE means no problem; any other value blocks sendMessageWithTimeouts and stops
     * listenerStartRequest from starting the request timer.
     */
    private int problemCode;
    /**
     * While false, dispatchObjects drops every object; setProtocolActive and setProtocolListener
     * switch it.
     */
    private boolean protocolActive;
    /**
     * The run loop keeps going while this is true.
     */
    boolean running;
    /**
     * When true, onMessagesReceived drops every incoming batch.
     */
    boolean sendingDisabled;
    ResponseThread responseThread;
    private Thread runThread;
    Handler uiHandler;
    protected RequestSender eventDispatcher;
        
    /**
     * Every wire name the client understands maps to a ProtocolMessageType; a "List" message is
     * routed again through this table by its "~Name", so the list names here double as list
     * identifiers.
     */
    static 
    {
	messageTypes.put("BuddyUpdate", new ProtocolMessage2(ProtocolMessageType.BUDDY_UPDATE));
	messageTypes.put("InternalInfoData", new ProtocolMessage2(ProtocolMessageType.INTERNAL_INFO_DATA));
	messageTypes.put("InitData", new ProtocolMessage2(ProtocolMessageType.INIT));
	messageTypes.put("ServerPopup", new ProtocolMessage2(ProtocolMessageType.SERVER_POPUP));
	messageTypes.put("ServerError", new ProtocolMessage2(ProtocolMessageType.SERVER_ERROR));
	messageTypes.put("ServerSavedData", new ProtocolMessage2(ProtocolMessageType.SERVER_SAVED_DATA));
	messageTypes.put("LoginInfo", new ProtocolMessage2(ProtocolMessageType.LOGIN_INFO));
	messageTypes.put("EndProcess", new ProtocolMessage2(ProtocolMessageType.END_PROCESS));
	messageTypes.put("Pong", new ProtocolMessage2(ProtocolMessageType.PONG));
	messageTypes.put("ServerNotify", new ProtocolMessage2(ProtocolMessageType.SERVER_NOTIFY));
	messageTypes.put("ServerId", new ProtocolMessage2(ProtocolMessageType.SERVER_ID));
	messageTypes.put("FbApiConnect", new ProtocolMessage2(ProtocolMessageType.FB_API_CONNECT));
	messageTypes.put("InternalMoveMainMenu", new ProtocolMessage2(ProtocolMessageType.INTERNAL_MOVE_MAIN_MENU));
	messageTypes.put("NotificationRegistrationStatus", new ProtocolMessage2(ProtocolMessageType.GCM_REGISTER));
	messageTypes.put("CreatePromotionCode", new ProtocolMessage2(ProtocolMessageType.CREATE_PROMOTION));
	messageTypes.put("ClaimPromotionCode", new ProtocolMessage2(ProtocolMessageType.CLAIM_PROMOTION));
	messageTypes.put("NewPromotionNotification", new ProtocolMessage2(ProtocolMessageType.PROMOTION_NOTIFICATION));
	messageTypes.put("SearchOnlinePlayers", new ProtocolMessage2(ProtocolMessageType.LIST_SEARCH_ONLINE_PLAYERS));
	messageTypes.put("PlayerInfoList", new ProtocolMessage2(ProtocolMessageType.LIST_PLAYER_INFO));
	messageTypes.put("List", new ProtocolMessage2(ProtocolMessageType.LIST));
	messageTypes.put("SupportedCultures", new ProtocolMessage2(ProtocolMessageType.LIST_LANGUAGES));
	messageTypes.put("Countries", new ProtocolMessage2(ProtocolMessageType.LIST_COUNTRIES));
	messageTypes.put("PaymentMethods", new ProtocolMessage2(ProtocolMessageType.LIST_PAYMENT_METHODS));
	messageTypes.put("Avatars", new ProtocolMessage2(ProtocolMessageType.LIST_AVATARS));
	messageTypes.put("ProcessOptions", new ProtocolMessage2(ProtocolMessageType.LIST_PROCESS_OPTIONS));
	messageTypes.put("VirtualGoods", new ProtocolMessage2(ProtocolMessageType.LIST_VIRTUAL_GOODS));
	messageTypes.put("DownloadGames", new ProtocolMessage2(ProtocolMessageType.LIST_DOWNLOAD_GAMES));
	messageTypes.put("Servers", new ProtocolMessage2(ProtocolMessageType.LIST_SERVERS));
	messageTypes.put("Conversations", new ProtocolMessage2(ProtocolMessageType.LIST_CONVERSATIONS));
	messageTypes.put("ConversationMessages", new ProtocolMessage2(ProtocolMessageType.LIST_CONVERSATION_MESSAGES));
	messageTypes.put("DynamicLinks", new ProtocolMessage2(ProtocolMessageType.LIST_DYNAMIC_LINKS));
	messageTypes.put("Promotions", new ProtocolMessage2(ProtocolMessageType.LIST_PROMOTIONS));
	messageTypes.put("Bonuses", new ProtocolMessage2(ProtocolMessageType.LIST_DAILY_BONUSES));
	messageTypes.put("AccountInfo", new ProtocolMessage2(ProtocolMessageType.ACCOUNT_INFO));
	messageTypes.put("AccountBalanceUpdate", new ProtocolMessage2(ProtocolMessageType.ACCOUNT_BALANCE_UPDATE));
	messageTypes.put("GameSettings", new ProtocolMessage2(ProtocolMessageType.GAME_SETTINGS));
	messageTypes.put("LanguageTranslation", new ProtocolMessage2(ProtocolMessageType.LANGUAGE_TRANSLATION));
	messageTypes.put("Avatar", new ProtocolMessage2(ProtocolMessageType.AVATAR));
	messageTypes.put("Country", new ProtocolMessage2(ProtocolMessageType.COUNTRY));
	messageTypes.put("Button", new ProtocolMessage2(ProtocolMessageType.BUTTON));
	messageTypes.put("SupportedLanguages", new ProtocolMessage2(ProtocolMessageType.SUPPORTED_LANGUAGES));
	messageTypes.put("MailMessage", new ProtocolMessage2(ProtocolMessageType.MAIL_MESSAGE));
	messageTypes.put("EmailSent", new ProtocolMessage2(ProtocolMessageType.EMAIL_SENT));
	messageTypes.put("NewConversationMessage", new ProtocolMessage2(ProtocolMessageType.NEW_CONVERSATION_MESSAGE));
	messageTypes.put("DeleteConversation", new ProtocolMessage2(ProtocolMessageType.DELETE_CONVERSATION));
	messageTypes.put("DeleteSystemMessage", new ProtocolMessage2(ProtocolMessageType.DELETE_SYSTEM_MESSAGE));
	messageTypes.put("ChangeCulture", new ProtocolMessage2(ProtocolMessageType.CHANGE_LANGUAGE));
	messageTypes.put("FriendsInvitation", new ProtocolMessage2(ProtocolMessageType.FRIENDS_INVITATION));
	messageTypes.put("LeaveTable", new ProtocolMessage2(ProtocolMessageType.LEAVE_TABLE));
	messageTypes.put("TableInfo", new ProtocolMessage2(ProtocolMessageType.TABLE_DATA));
	messageTypes.put("WidgetData", new ProtocolMessage2(ProtocolMessageType.DRAGON_WIDGET_BONUS));
	messageTypes.put("PayPalSetExpressCheckout", new ProtocolMessage2(ProtocolMessageType.SET_EXPRESS_CHECKOUT));
	messageTypes.put("DoInAppGoogleBilling", new ProtocolMessage2(ProtocolMessageType.GOOGLE_VERIFIED_TRANSACTION));
	messageTypes.put("InternalInAppMsg", new ProtocolMessage2(ProtocolMessageType.INAPP_INTERNAL_PAYMENT_MSG));	
	messageTypes.put("BilltoMobileSetCheckout", new ProtocolMessage2(ProtocolMessageType.BILL_TO_MOBILE));
	messageTypes.put("ActiveLanguage", new ProtocolMessage2(ProtocolMessageType.ACTIVE_LANGUAGE));
	messageTypes.put("PasswordRecovery", new ProtocolMessage2(ProtocolMessageType.PASSWORD_RECOVERY));
	messageTypes.put("DoInAppAmazonBilling", new ProtocolMessage2(ProtocolMessageType.AMAZON_VERIFIED_TRANSACTION));	
	messageTypes.put("SetAssetType", new ProtocolMessage2(ProtocolMessageType.ASSET_REGISTRATION));	
    }
    

    /**
     * @param configResId string resource whose text starts with the game id followed by '@'
     */
    public ServerConnection(int configResId)
    {
        // The resource text must contain '@'; the digits before it become gameId, so "123@..."
        // gives 123, and a missing '@' makes substring throw.
        String msgExtras = AppGenManager.getInstance().getResources().getString(configResId);
        
        int atPos = msgExtras.indexOf('@');
        gameId = Integer.parseInt(msgExtras.substring(0, atPos));
        
        // The static queue is shared, so building a new connection discards objects queued for
        // listeners of an earlier one.
        pendingMessages.clear();
        
        outgoingQueue = new Vector();
        pendingRequests = new Hashtable();
        
        responseLock = new Object();
                        
        connector = new SocketConnection(this);
        attempts = 0;
        // Start with no problem posted so the first sends are not blocked.
        problemCode = Integer.MIN_VALUE;
        protocolActive = true;
        running = true;
        sendingDisabled = false;
        
        // Both threads start here, before uiHandler and eventDispatcher are assigned at the end of
        // the constructor.
        responseThread = new ResponseThread(this);
        responseThread.start();

        runThread = new Thread(this);
        runThread.start();
        
        uiHandler = new ConnectorMessageHandler(this);
        
        eventDispatcher = new RequestSender(this);
    }

	/**
	 * Static accessors like this one let other classes of the package reach private state through
	 * a connection reference.
	 */
	public static void setListenerActive(ServerConnection connection, boolean active)
	{
		connection.listenerActive = active;
	}

	public static boolean isListenerActive(ServerConnection connection)
	{
		return connection.listenerActive;
	}

	public static void setPaused(ServerConnection connection, boolean paused)
	{
		connection.paused = paused;
	}

	public static InitProcess getInitProcess(ServerConnection connection)
	{
		return connection.initProcess;
	}

	public static LogoutCallback getSessionListener(ServerConnection connection)
	{
		return connection.sessionListener;
	}

	/**
	 * Starts listening in synchronic mode and expects a LIST_PROCESS_OPTIONS answer; the Facebook
	 * login time is saved as soon as the request is handed to sendRequest, whatever its outcome.
	 */
	public final void addFacebookAccount(String token)
	{
		boolean synchronic = true;
		startListening(synchronic);
		
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "AddFacebook");
		msg.put("FacebookToken", token);
		sendRequest(msg, ProtocolMessageType.LIST_PROCESS_OPTIONS, synchronic);
		
		AppGenManager.getInstance().getSettings().saveLastFacebookLogin();
	}

	/**
	 * Puts the object at the head of the queue of objects waiting for a listener.
	 */
	public static void queueDataObject(DataObject obj)
	{
		synchronized (queueLock) 
		{
			pendingMessages.add(0, obj);
		}
	}
	
	/**
	 * The arguments map to wire keys by position: productType becomes Currency, productName the
	 * country key, subsidySupported ProductId, channelId Custom and mdnType ConsumerMDN; null name
	 * or MDN leaves the key out.
	 */
	public final void billToMobileCheckout(int productType, String productName, int subsidySupported, String channelId, String mdnType)
	{
		boolean synchronic = true;
		startListening(synchronic);
		
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "BilltoMobileSetCheckout");
		msg.put("Currency", Integer.toString(productType));
		if(productName != null)
			msg.put("Cuntry", productName);
		msg.put("ProductId", Integer.toString(subsidySupported));
		msg.put("Custom", channelId);
		if(mdnType != null)
			msg.put("ConsumerMDN", mdnType);
		
		sendRequest(msg, ProtocolMessageType.BILL_TO_MOBILE, synchronic);
	}

	/**
	 * requestCode picks the message: 1 joins and expects TableInfo, 2 to 4 remove, accept or
	 * reject and expect BuddyUpdate, 5 adds without waiting for an answer; any other code sends
	 * nothing.
	 */
	public final void buddyRequest(String accountId, int requestCode, boolean active)
	{
		String p = null;
		boolean synchronic = active;
		String receiveMessageName = null;

		switch (requestCode) 
		{
		case 1:
			p = "BuddyJoin";
			receiveMessageName = "TableInfo";
			break;

		case 2:
			p = "BuddyRemove";
			receiveMessageName = "BuddyUpdate";
			break;

		case 3:
			p = "BuddyAccept";
			receiveMessageName = "BuddyUpdate";
			break;

		case 4:
			p = "BuddyReject";
			receiveMessageName = "BuddyUpdate";
			break;

		case 5:
			// Adding a buddy is always asynchronous, overriding the caller's active flag.
			synchronic = false;
			p = "BuddyAdd";
			break;
		}
		
		if (p != null) {
			startListening(synchronic);
			ProtocolMessage msg = new ProtocolMessage();
			msg.put("~Type", p);
			msg.put("BuddyId", accountId);
			// The expected type is resolved through messageTypes; with no receive name the message
			// carries no expected type and is never registered as pending.
			this.sendRequest(msg, receiveMessageName != null ? this.getMessageType(receiveMessageName).type : null, synchronic);
		}
	}

	/**
	 * Sent with requiresAnswer false, so although CreatePromotionCode is named as the expected
	 * type, buildMessage does not register it and no request timer covers it.
	 */
	public final void createPromotion(String exterId, int creatorGetsPromo, String authId)
	{
		boolean authorized = false;
		
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "CreatePromotionCode");
		msg.put("ReceiverExternalId", exterId);
		msg.put("PromotionCodeType", String.valueOf(creatorGetsPromo));

		if (authId != null)
			msg.put("OriginalPromotionCode", authId);

		sendRequest(msg, this.getMessageType("CreatePromotionCode").type, authorized);
	}

	public final void claimPromotion(String promocode, int promoIntType)
	{
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "ClaimPromotionCode");
		msg.put("PromotionCode", promocode.toString());
		msg.put("Type", String.valueOf(promoIntType));
		
		sendRequest(msg, this.getMessageType("ClaimPromotionCode").type, false);
	}
	
	/**
	 * Asks for the Promotions list; StartIndex is sent only when startIndex is at least 0 and
	 * Count only when count is positive, while the list code is always left out.
	 */
	public final void requestPromotions(int startIndex, int count)
    {
		ProtocolMessage msg = new ProtocolMessage();
		getPlayerInfoListRequest(msg, "Promotions", startIndex, count, -1, true, true, true, true);
    }

	/**
	 * @param loginMethod 0 for email details, 1 for a Facebook token
	 */
	public final void changeAccountDetails(int loginMethod, String email, String screenName, String password, String facebookToken)
	{
		boolean synchronic = true;
		startListening(synchronic);
		
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "ChangeAccountDetails");
		msg.put("DeviceId", AppGenManager.getInstance().getSettings().getDeviceUuid());
		msg.put("LoginMethod", Integer.toString(loginMethod));

		switch (loginMethod) 
		{
		case 0:
			if (email != null && screenName != null && password != null) {
				msg.put("Email", email.trim());
				msg.put("ScreenName", screenName);
				msg.put("Password", password);
			}
			else
				throw new IllegalArgumentException("email, screenName and password couldn't be null");
			break;

		case 1:
			if (facebookToken != null) {
				msg.put("FacebookToken", facebookToken);
			}
			else
				throw new IllegalArgumentException("facebookToken couldn't be null");
			break;
		}
		
		sendRequest(msg, ProtocolMessageType.ACCOUNT_INFO, synchronic);
	}

	/**
	 * Points the connector at a new address and port.
	 * @return false if the requested address and port are the current ones
	 */
	public final boolean changeConnector(String address, int port, String alias)
	{
		boolean result = false;
		Object[] args = {"changeConnectorAddressAndPort", address, port, connector.currentServer};
		ServerAddress currentAddress = connector.currentServer;
		
		if (port <= 0)
			port = defaultPort;
		
		// A missing current server counts as a changed port, so the first call always switches.
		boolean changedPort = currentAddress == null || port != currentAddress.port;
		
		if (address != null)
		{
			if(address.equals("Ignore Address"))
				address = changedPort || currentAddress == null ? null : currentAddress.host;
		}
		
		if (address == null)
			address = defaultHost;
		
		// Only a real change re-initialises the connector, records redirectTarget and saves the
		// address with a timestamp for connectTo.
		if (changedPort || currentAddress == null || !address.equals(currentAddress.host))
		{
			redirectTarget = new ServerAddress(address, port, alias);
			connector.init3(address, port, serverAlias);
			saveServerAddress(address, port);
			result = true;	
		}
				
		return result;
	}

	/**
	 * The CHANGE_LANGUAGE answer is handled in parseResponse together with GAME_SETTINGS,
	 * reloading the game settings before a LanguageChangedData is dispatched.
	 */
	public final void changeCulture(int languageCode)
	{
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "ChangeCulture");
		AppGenManager.getInstance().getSettings();
		msg.put("Screen", GameSessionBase.getPlatformName());
	    msg.put("CultureId", Integer.toString(languageCode));
		
		sendRequest(msg, ProtocolMessageType.CHANGE_LANGUAGE, true);
	}

	/**
	 * ExactMatch is taken from the game settings flag; the request is asynchronous and expects a
	 * search list answer.
	 */
	public final void searchOnlinePlayers(String screenName, boolean exactMatch)
	{
		boolean synchronic = false;
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "GetList");
		msg.put("~Name", "SearchOnlinePlayers");
		// Boolean values travel as the strings "True" and "False", as in the other requests.
		msg.put("ExactMatch", AppGenManager.getInstance().getSettings().getGameSettings().searchExactMatchActive ? "True" : "False");
		msg.put("ScreenName", screenName);
		msg.put("IncludeBuddyInfo", "True");
		sendRequest(msg, ProtocolMessageType.LIST_SEARCH_ONLINE_PLAYERS, synchronic);
	}

	/**
	 * Expects ACCOUNT_INFO, which parseResponse stores in the settings before dispatching it.
	 */
	public final void changePassword(String password)
	{
		startListening(true);
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "ChangePassword");
		msg.put("Password", password);
		sendRequest(msg, ProtocolMessageType.ACCOUNT_INFO, true);
	}

	public final void changeScreenName(String screenName)
	{
		startListening(true);
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "ChangeScreenName");
		msg.put("ScreenName", screenName);
		sendRequest(msg, ProtocolMessageType.ACCOUNT_INFO, true);
	}

    /**
     * Fire-and-forget: no expected type and no answer required, so nothing is registered as
     * pending.
     */
    public final void claimShortcutBonus()
    {
        ProtocolMessage msg = new ProtocolMessage();
        msg.put("~Type", "ClaimShortcutBonus");
        sendRequest(msg, null, false);
    }
	
	public final void claimWidgetBonus()
	{
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "ClaimWidgetBonus");
		// The widget type flag is consumed so it is not reported again, while WidgetType itself is
		// sent as "1".
		ExternalGenLaunchReceiver.consumeWidgetType();
		msg.put("WidgetType", new StringBuilder().append(1).toString());
		sendRequest(msg, null, false);
	}
	
	/**
	 * Called by the socket layer; synchronized so two failures cannot start recovery at once.
	 */
	@Override
	public final synchronized void onConnectionProblem(Exception ex, int errorCode) 
	{
		switch (errorCode) 
		{
		case 1:
			// Code 1 with no network shows the offline problem at once; with a network present a
			// new init is tried.
			if (!isNetworkAvailable())
				handleConnectionProblem();
			else
				executeInit2Default(1);
			break;

		case 2:
	    	// Code 2 re-initialises only when a login exists; with no login nothing happens.
	    	if (AppGenManager.getInstance().getSettings().getLoginData().getState() != LoginState.NONE)
				executeInit2Default(1);
			break;

		case 3:
			// Code 3 closes the connection, reports the exception and shows the connection problem
			// text.
			postProtocolProblem(AppGenManager.getInstance().getSettings().getTranslation("CONNECTION_PROBLEM_TEXT"),  
					0, true, ex, false, true);
			break;
		}
	}

	/**
	 * Starts listening and expects DELETE_CONVERSATION, so the request timer covers it until the
	 * answer arrives.
	 */
	public final void deleteConversation(String buddyId)
	{
	    boolean synchronic = true;
	    startListening(synchronic);
	    
	    ProtocolMessage msg = new ProtocolMessage();
	    msg.put("~Type", "DeleteConversation");
	    msg.put("BuddyId", buddyId);
	    sendRequest(msg, ProtocolMessageType.DELETE_CONVERSATION, synchronic);
	}

	/**
	 * IsPublic and MessageId are sent as text through String.valueOf, e.g. "true" and "42".
	 */
	public final void deleteSystemMessage(boolean isPublic, int msgId)
	{
		boolean synchronic = true;
		startListening(synchronic);

		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "DeleteSystemMessage");
		msg.put("IsPublic", String.valueOf(isPublic));
		msg.put("MessageId", String.valueOf(msgId));
		sendRequest(msg, ProtocolMessageType.DELETE_SYSTEM_MESSAGE, synchronic);
	}

	/**
	 * The init process is shut down first, then the connection is closed with its pending requests
	 * and outgoing queue cleared.
	 */
	public final void resetConnection()
	{
		cancelInitProcess();
		closeConnector2(true);
	}
	
	/**
	 * An empty list sends nothing; otherwise keys are indexed per entry, so two games give
	 * "DownloadGames.~Count=2", "DownloadGames0.GameId=...", "DownloadGames1.Exists=True" and so
	 * on, with Exists taken from each entry's pending flag.
	 */
	public final void sendDownloadGamesStatus(ArrayList data)
	{
		if(!data.isEmpty())
		{
			ProtocolMessage msg = new ProtocolMessage();
			msg.put("~Type", "DownloadGamesStatus");
			msg.put("DownloadGames" + ".~Count", Integer.toString(data.size()));
			for(int i=0;i<data.size();i++)
			{
				msg.put("DownloadGames"+i+".GameId", ((DownloadGameData)data.get(i)).gameId);
				msg.put("DownloadGames"+i+".Exists", (((DownloadGameData)data.get(i)).pending? "True":"False"));
			}
			sendRequest(msg, null,  false);
		}
	}

	public final void sendEmailValidation()
	{
		boolean synchronic = true;
		startListening(synchronic);
		
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "EmailValidation");
		sendRequest(msg, ProtocolMessageType.EMAIL_SENT, synchronic);
	}

	/**
	 * With no permissions the third login argument is true; passing any permission makes it false.
	 */
	public final void requestFacebookPermissions(Activity activity, ForwardListener forward, boolean soon, String... permissions)	
	{
		facebookLoginPending = false;
		if (permissions != null && permissions.length > 0)	    
			facebookConnector.login(activity, forward, false, soon, permissions);	    
		else
			facebookConnector.login(activity, forward, true, soon, permissions);
	}

	/**
	 * Posts either through the Facebook session or through the feed dialog in a web view.
	 */
	public final void postToFacebookWall(AppGenActivity activity, PostParams params)
	{		
		facebookLoginPending = false;	
		FacebookManager fb = facebookConnector;		

		if(params.automatic)
		{
			// The single sign-on setting picks the authorize overload; the other one passes -1 as
			// its extra argument.
			if(AppGenManager.getInstance().getSettings().getGameSettings().facebookSingleSignOn)			
				fb.facebook.authorize(activity, new String[]{"publish_stream"}, new PostDialogListener(fb, activity, params));
			else
				fb.facebook.authorize(activity, new String[]{"publish_stream"}, -1, new PostDialogListener(fb, activity, params));
		}
		else
		{
			Intent intent = new Intent(activity, FBConnectPostActivity.class);
			String APP_ID = "app_id=" + AppGenManager.getInstance().getSettings().getGameSettings().facebookApplicationId;
			String DIALOG_BASE_URL = "https://www.facebook.com/dialog/feed?";
	
			String nextUrl = DIALOG_BASE_URL + APP_ID;
			// Each parameter present is appended URL-encoded, e.g. link and name give
			// "...feed?app_id=ID&link=...&name=...", then "&display=touch".
			String param = "";
			String link = params.getParam("link");
			if (null != link)
				param += "&link=" + AppUtils.urlEncode(link);
	
			String name = params.getParam("name");
			if (null != name)
				param += "&name=" + AppUtils.urlEncode(name);
	
			String caption = params.getParam("caption");
			if (null != caption)
				param += "&caption=" + AppUtils.urlEncode(caption);
	
			String description = params.getParam("description");
			if (null != description)
				param += "&description=" + AppUtils.urlEncode(description);
	
			String message = params.getParam("message");
			if (null != message)
				param += "&message=" + AppUtils.urlEncode(message);
	
			String picture = params.getParam("picture");
			String source = params.getParam("source");
			// A source without a picture is reported and the URL is set to null, but the activity
			// is still launched with that null URL.
			if (source != null && picture == null)
			{
				AppGenManager.getInstance().getLocalDb().postLogError((Throwable) null, "FBConnect:postToWall() server has provided a source without a picture. " +
						"[link=" + link + 
						" name=" + name + 
						" caption=" + caption + 
						" desc=" + description + 
						" message=" + message + 
						" source=" + source + 
						" picture=" + picture +
						"]");
				nextUrl = null;
			}
			else
			{
				if(picture != null)
					param += "&picture=" + AppUtils.urlEncode(picture);
	
				if (source != null)
					param += "&source=" + AppUtils.urlEncode(source);
	
				param += "&display=touch";
	
				String value = params.getParam("redirect_uri");
				// redirect_uri is appended as given, without urlEncode, unlike the other
				// parameters.
				if (null != value)
					param += "&redirect_uri=" + value;
	
				nextUrl += param;
			}
	
			intent.putExtra("url", nextUrl);
			intent.putExtra("redirect_url",  params.getParam("redirect_uri"));
			AppGenManager.getInstance().launchScreen(intent, new ResponseHolder(activity));
		}
	}

	/**
	 * Listening and the answer flag are both fixed to false, so the ACCOUNT_INFO answer is not
	 * registered as pending and no timer covers it.
	 */
	public final void getAccountInfo(boolean synchronic)
	{
		boolean requestType = false;
		startListening(requestType);
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "GetAccountInfo");
		sendRequest(msg, ProtocolMessageType.ACCOUNT_INFO, requestType);
	}

	/**
	 * Checks that we are indeed logged into facebook API and calls the server.
	 */
	public final void handleFacebookState()
	{
		AccountInfo data = AppGenManager.getInstance().getSettings().getLoginData();
		if (data.loginMethod == 1 && (facebookLoginPending || !facebookConnector.facebook.isSessionValid()))
		{
			AppGenManager.getInstance().getSettings().getLoginData().clear();
			// Posted with force set and without closing; postProtocolProblem then may switch the
			// login method and re-init when autoRelogin is on.
			postProtocolProblem(AppGenManager.getInstance().getSettings().getTranslation("FB_REGISTER"), 
					3, false, null, true, false);
		}
		else
			requestList("ProcessOptions",  -1, -1, -1, true, true);
	}

	/**
	 * BuddyId is put first; getPlayerInfoListRequest then adds the list type and name, and with -1
	 * arguments no index, count or list code.
	 */
	public final void getConversationMessages(String buddyId)
	{
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("BuddyId", buddyId);
	    
		getPlayerInfoListRequest(msg, "ConversationMessages", -1, -1, -1, true, true, true, true);
	}

	/**
	 * 
	 * @param messageName MessageName from the server
	 * @return The ProtocolMessage2 object which encapsulates the information about the message.
	 */
	public ProtocolMessage2 getMessageType(String messageName)
	{
		return (ProtocolMessage2)messageTypes.get(messageName);
	}

	/**
	 * 
	 * @return Facebook token
	 */
	public final String getFacebookToken()
	{
		// Read from the FacebookSession created in connectTo, so this needs connectTo to have run
		// first.
		return facebookConnector.facebook.getAccessToken();
	}

	public final FacebookManager getFacebookConnector()
	{
		return facebookConnector;
	}

	public final String getFacebookAppId()
	{
		return facebookConnector.userId;
	}

	public final void getFriendsInvitation(int friendCount)
	{
		boolean requestType = true;
		startListening(requestType);
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "GetFriendsInvitation");
		msg.put("Count", String.valueOf(friendCount));
		sendRequest(msg, ProtocolMessageType.FRIENDS_INVITATION, requestType);
	}

	/**
	 * Checks to what extend billing is available on this device
	 * @return 0 if unavailable, 2 if a restore is waiting, else 1
	 */
	public final int getBillingState(Activity activity)
	{
		int result;
		if(isBillingSupported(activity))
			result = purchaseObserver.isRestoreWaiting() ? 2 : 1;
		else
			result = 0;

		return result;
	}

	/**
	 * Requests a whole list; the index arguments are not used.
	 */
	public final boolean requestList(String listName, int startIndex, int count, int listCode, boolean synchronic, boolean useType)
	{
		ProtocolMessage msg = new ProtocolMessage();
		return getPlayerInfoListRequest(msg, listName, -1, -1, -1, synchronic, true, true, true);
	}

	/**
	 * addToEvent both starts listening and marks the message as needing an answer; async decides
	 * whether the list's own type is expected; isRetryable becomes NetMessage.required;
	 * sendInGroup makes sendMessage2 go through the connector queue.
	 */
	public final boolean getPlayerInfoListRequest(ProtocolMessage msg, String listName, int start, int count, int id, boolean addToEvent, boolean async, boolean isRetryable, boolean sendInGroup)
	{	
	    startListening(addToEvent);
		msg.put("~Type", "GetList");	
		msg.put("~Name", listName);
	    // StartIndex is sent from 0, Count only when positive and ListCode from 0, so -1 leaves
	    // each key out.
	    if (start >= 0)
			msg.put("StartIndex", Integer.toString(start));
		if (count > 0)
			msg.put("Count", Integer.toString(count));
		if (id >= 0)
			msg.put("ListCode", Integer.toString(id));

		AppGenManager.getInstance().hasFeature();
		// When async is set, getMessageType(listName) must be known, or this throws before
		// anything is sent.
		NetMessage sm = buildMessage(msg, addToEvent, async ? getMessageType(listName).type : null, isRetryable);
	
		return sendMessageWithTimeouts(sm, true, sendInGroup, true);
	}

	/**
	 * currencyType is sent as Method when not negative, type as CountryIso2, and langIso2 adds
	 * SuggestAlternatives=True.
	 */
	public final void getPaymentMethods(int currency, int currencyType, String type, boolean langIso2, String isAlternative)
	{
		boolean synchronic = true;
		startListening(synchronic);
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "GetPaymentMethods");
		msg.put("Currency", Integer.toString(currency));
		if (currencyType >= 0)
			msg.put("Method", Integer.toString(currencyType));
		if (type != null)
			msg.put("CountryIso2", type);
		if (langIso2)
			msg.put("SuggestAlternatives", "True");

		AppGenManager.getInstance().getSettings();
		TelephonyManager tm = GameSessionBase.getTelephonyManager();
		if(tm != null)
		{
			String mobileOperator = tm.getNetworkOperatorName();
			// An operator name made only of spaces is left out, as is a missing telephony service.
			if((mobileOperator != null) && (mobileOperator.trim().length() > 0))
				msg.put("MobileOperator", mobileOperator);
		}

		msg.put("ClientVersion", Float.toString(AppGenManager.getInstance().getSettings().getAppVersion()));
		// isAlternative must parse as an integer; 0 or more is sent as PurchaseCategory, a
		// negative value is left out, and non-numeric text throws NumberFormatException.
		if(isAlternative != null && Integer.valueOf(isAlternative).intValue() >= 0)
			msg.put("PurchaseCategory", isAlternative);

		sendRequest(msg, ProtocolMessageType.LIST_PAYMENT_METHODS, synchronic);
	}

	public final void getPlayerInfoList(int startIndex, int elementCount, int elementSubGroup, int listGroup, String screenName)
	{
		requestPlayerInfoList(startIndex, elementCount, elementSubGroup, listGroup, screenName, -1);
	}

	public final void getPlayerInfoListByFilter(int startIndex, int elementCount, int elementSubGroup, int listGroup, int filterMode)
	{
		requestPlayerInfoList(startIndex, elementCount, elementSubGroup, listGroup, null, filterMode);
	}

	/**
	 * Requests category 1 regardless of the listGroup argument.
	 */
	public final void getPlayerInfoListBasic(int startIndex, int elementCount, int elementSubGroup, int listGroup)
	{
		requestPlayerInfoList(startIndex, elementCount, elementSubGroup, 1, null, -1);
	}

	/**
	 * Shared by the three public player list variants; optional keys are left out for negative
	 * values (Count for 0 as well), while Category is always sent.
	 */
	private void requestPlayerInfoList(int startIndex, int elementCount, int elementSubGroup, int listGroup, String screenName, int filterMode)
	{
		boolean synchronic = true;
	    
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "GetPlayerInfoList");

		if (startIndex >= 0)
			msg.put("StartIndex", Integer.toString(startIndex));

		if (elementCount > 0)
			msg.put("Count", Integer.toString(elementCount));

		if (elementSubGroup >= 0)
			msg.put("ListCode", Integer.toString(elementSubGroup));

		if (screenName != null)
			msg.put("ScreenNamePrefix", screenName);

		if (filterMode >= 0)
			msg.put("FilterMode", Integer.toString(filterMode));

		msg.put("Category", Integer.toString(listGroup));

		sendRequest(msg, ProtocolMessageType.LIST_PLAYER_INFO, synchronic);
	}

	public final String getSessionId()
	{
	    return connector.sessionId;
	}

	/**
	 * Only a synchronic call expects TABLE_DATA; otherwise the request is sent with no expected
	 * type and never times out.
	 */
	public void getTable(String tableId, boolean synchronic)
	{
		startListening(synchronic);	    
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "GetTable");
		if (tableId != null)
			msg.put("TableId", tableId);
		sendRequest(msg, synchronic ? ProtocolMessageType.TABLE_DATA : null, synchronic);
	}

	/**
	 * When the billing service refuses the purchase, a BILLING_UNAVAILABLE result for request 2 is
	 * posted, which also clears the saved restore-waiting flag.
	 */
	public final void startPurchase(String productId, String developerPayload)
	{
		if(!billingService.requestPurchase(productId, null))
		{
			sendBillingResult(2, ResponseCode.RESULT_BILLING_UNAVAILABLE);
		}	
	}

	/**
	 * Passes its own progress text to the listener while the signed purchase data is verified; a
	 * GOOGLE_VERIFIED_TRANSACTION answer confirms notifications and updates the balance.
	 */
	public final void verifyGoogleBilling(String signedData)
	{
		boolean synchronic = true;
		startListeningWithText(synchronic, "Finalizing payment...");
		
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "DoInAppGoogleBilling");
		msg.put("Data", signedData);
		sendRequest(msg, ProtocolMessageType.GOOGLE_VERIFIED_TRANSACTION, synchronic);
	}

	/**
	 * Registers this object for the three network events that handleEvent acts on, but only when
	 * the application reports isAllowed.
	 */
	public void registerSignalListeners()
	{
        if (AppGenManager.getInstance().isAllowed())
        {
	        AppGenManager.getInstance().getResourceCache().addListener(NetworkEventType.BAD_WIFI_SIGNAL, this);
	        AppGenManager.getInstance().getResourceCache().addListener(NetworkEventType.BAD_MOBILE_SIGNAL, this);
	        AppGenManager.getInstance().getResourceCache().addListener(NetworkEventType.NEED_RECONNECT, this);
        }
	}

	/**
	 * @param wrongServerTimeDetected when set, an address saved within the last 5 minutes is used instead
	 */
	public final void connectTo(String host, String alias, int defualtPort, String serverPrefix, boolean wrongServerTimeDetected)
	{
		defaultHost = host;
		defaultPort = defualtPort;
		serverAlias = alias;
		int port = defualtPort;
		// The saved value has the form "millis|host|port" written by saveServerAddress; it is
		// removed whatever its age and used only when younger than 300000 ms, e.g. saved at
		// 1000000 and read at 1200000 is used.
		if(wrongServerTimeDetected)
		{
			String savedConnectionData = AppGenManager.getInstance().getSettings().getString2("Server Adress");
			AppGenManager.getInstance().getSettings().removeValue("Server Adress");
			if(savedConnectionData != null)
			{
				String[] adressPortData = savedConnectionData.split("\\|");
				if(System.currentTimeMillis() < Long.parseLong(adressPortData[0]) + 5 * 60 * 1000L)
				{
					host = adressPortData[1];
					port = Integer.parseInt(adressPortData[2]);
					Object[] args = {"savedConnectionData is relevant for the last 5 min", "address = ", host, "port = ", port};
				}
			}
		}

		// Passing null as alias keeps the server alias stored in serverAlias.
		changeConnector(host, port, null);
		// The Facebook manager, its auth listener and its session listener are created once per
		// connectTo; methods that use facebookConnector need this call first.
		facebookConnector = new FacebookManager(new FacebookSession(serverPrefix, AppGenManager.getInstance().getSettings().getTranslation("CONNECTING_TO") + " Facebook"));
		loginListener = new AuthListener(this, (byte) 0);
		facebookConnector.eventHub.authListeners.add(loginListener);
		sessionListener = new LogoutCallback(this, (byte) 0);
		facebookConnector.eventHub.addStateListener(sessionListener);

		FacebookSession f = facebookConnector.facebook;
		// Restores the access token and expiry that were stored in the "facebook-session"
		// preferences, so an earlier Facebook session can be reused.
		SharedPreferences savedSession = AppGenManager.getInstance().getSharedPreferences("facebook-session", 0);
		f.setAccessToken(savedSession.getString("access_token", null));
		f.setExpiresIn(savedSession.getLong("expires_in", 0L));
		f.isSessionValid();		
	}

	public final boolean isLoggedIn()
	{
		return loggedIn;
	}

	/**
	 * Counts a network that is still connecting as available.
	 */
	public static boolean isNetworkAvailable()
	{
		NetworkInfo ni = ((ConnectivityManager) AppGenManager.getInstance().getSystemService("connectivity")).getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * An empty or null tableId leaves TableId out; after the request a SetClientData message with
	 * no Data field is sent.
	 */
	public final void leaveTable(String tableId)
	{
		boolean synchronic = true;
		startListening(synchronic);	    
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "LeaveTable");
		if (tableId != null && tableId.length() > 0)
			msg.put("TableId", tableId);
		sendRequest(msg, ProtocolMessageType.LEAVE_TABLE, synchronic);
		sendClientData((ProtocolMessage)null);
	}

	/**
	 * Objects go to the running init process when there is one, since immediate is false;
	 * synchronized with dispatchObjects.
	 */
	public final synchronized void postDataObjects(DataObject...obj)
	{
		boolean immediate = false;
		dispatchObjects(immediate, obj);
	}	

	/**
	 * type becomes LoginCode; the login is sent in background mode, so it is sent directly, not
	 * registered as pending, and the listener is not started.
	 */
	public final boolean login2(String name, String password, int type, boolean synchronic)
	{
		Object[] args = {"login()", "LOGIN_METHOD_REGULAR", "loginName = ", name, "password = ", password};
		ProtocolMessage msg = new ProtocolMessage();

		try 
		{
			// When encryption fails the catch sends the plain name and password and leaves out
			// IsSecured.
			String encName = AdViewHelper.encryptAes(name.trim(), "YOUR_AES_KEY_HEX");
			String encPassword = AdViewHelper.encryptAes(password, "YOUR_AES_KEY_HEX");

			msg.put("LoginName", encName.trim());
			msg.put("Password", encPassword);
			msg.put("IsSecured", "True");
		} 
		catch (Exception e) 
		{
			Logger2.logError(this, e);
			msg.put("LoginName", name.trim());
			msg.put("Password", password);
		}

		return loginInternal(msg, type, true, 0);
	}

	/**
	 * Either part is optional: the token is sent when present, and the trusted key only when both
	 * fbUid and accountId are set.
	 */
	public final boolean loginFacebook(String fbToken, String fbUid, String accountId, int loginType, boolean synchronic)
	{
		boolean result = false;
		Object[] args = {"loginFB()", "LOGIN_METHOD_FACEBOOK", "facebookToken = ", fbToken, "facebookUID = ", fbUid, "accountId = ", accountId};

		ProtocolMessage msg = new ProtocolMessage();
		if(fbToken != null)
		{
			msg.put("FacebookToken", fbToken);
			AppGenManager.getInstance().getSettings().saveLastFacebookLogin();
		}

		if(fbUid != null && accountId != null)
		{
			// The key is "uid|accountId"; if encryption fails the plain text is sent with
			// IsSecured=False.
			String fbTrustkey = fbUid + "|" + accountId;
			try 
			{
				String hash = fbUid + "|" + accountId;
				fbTrustkey = AdViewHelper.encryptAes(hash, "YOUR_AES_KEY_HEX");
				msg.put("FacebookTrustedKey", fbTrustkey);
				msg.put("IsSecured", "True");
			} 
			catch (Exception e) 
			{				
				Logger2.logError(this, e);
				msg.put("FacebookTrustedKey", fbTrustkey);
				msg.put("IsSecured", "False");
			}			
		}

		// With neither part present the message stays empty, nothing is sent and false is
		// returned.
		if(!msg.isEmpty())
			result = loginInternal(msg, loginType, true, 1);

		return result;
	}

	/**
	 * No answer is expected and listening is not started, so nothing waits on this call.
	 */
	public final void markConversationStatus(String buddyId, boolean markRead)
	{
	    boolean requestType = false;
		startListening(requestType);
	    
	    ProtocolMessage msg = new ProtocolMessage();
	    msg.put("~Type", "MarkConversationStatus");
	    msg.put("BuddyId", buddyId);
	    msg.put("Status", Boolean.toString(true));
	    sendRequest(msg, null, requestType);
	}

	/**
	 * Expects NEW_CONVERSATION_MESSAGE but does not call startListening, so the request timer may
	 * not be running for it.
	 */
	public final void sendConversationMessage(String buddyId, String msgText)
	{
		boolean synchronic = true;

		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "NewConversationMessage");
		msg.put("BuddyId", buddyId);
		msg.put("MessageText", msgText);
	
		sendRequest(msg, ProtocolMessageType.NEW_CONVERSATION_MESSAGE, synchronic);
	}

	/**
	 * The report is serialized into a ProtocolMessage string and carried as the Message field of a
	 * ServerNotify, with Code 3 and the text as GameId.
	 */
	public final void sendGameReport(String msgText)
	{
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("Code", "3");
		msg.put("GameId", msgText);
		sendServerNotify(msg.toString());
	}

	/**
	 * Posts the storage state problem (error code 12).
	 */
	public final void postStorageProblem()
	{
		postProtocolProblem(AppGenManager.getInstance().getSettings().getTranslation("STORAGE_STATE_PROBLEM_MSG"), 
				12, false, null, true, false);
	}

	/**
	 * Runs a DisposeTask on a new plain thread.
	 */
	public void startBackgroundTask()
	{
		new Thread(new DisposeTask(this)).start();
	}

	/**
	 * Safe to call before billing starts; with no service nothing happens.
	 */
	public final void closeBilling()
	{
		if(billingService != null)
		{
			billingService.unbindFromMarket();
			BillingService.stopInstance();
		}
	}

	/**
	 * Only macro type 7 is handled, and only while problem 5 is not posted.
	 */
	@Override
	public final void handleEvent(Event event)
	{
		switch(event.getMacroType2())
		{
		case 7:
			if(problemCode == 5)
				break;

			WifiEvent wifiEvent = (WifiEvent)event;
			Object[] args = {"Wifi event", wifiEvent.retryCount};

			WifiManager wifi = (WifiManager)AppGenManager.getInstance().getSystemService("wifi");
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			
			// When the signal dropped and the device is not on the scanned network, it
			// reassociates with Wi-Fi and shows no message.
			if(wifiEvent.previousSignal > wifiEvent.signal
					&& (wifiInfo == null || wifiInfo.getSSID() == null || !wifiInfo.getSSID().equals(wifiEvent.scanResult.SSID)))
			{
				wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "GamePerformanceLock");
				wifi.reassociate();					
				break;
			}

			String messageText = null;

			GameSessionBase settings = AppGenManager.getInstance().getSettings();

			switch(wifiEvent.getNetState())
			{
			// Mobile signal: arg1 10 when the signal has not improved, otherwise arg1 8, each with
			// a translated text.
			case BAD_MOBILE_SIGNAL:
				if(wifiEvent.previousSignal >= wifiEvent.signal)
				{
					messageText = settings.getTranslation("POOR_MOBILE_CONNECTION") + "\n"
							+ settings.getTranslation("WOULD_YOU_LIKE_USE_WIFI_CONNECTION");
					Message.obtain(uiHandler, 3, 10, 0, messageText).sendToTarget();
				}
				else
				{
					messageText = settings.getTranslation("POOR_MOBILE_CONNECTION") + "\n"
							+ settings.getTranslation("CHECK_YOUR_WIRELESS_SETTINGS");
					Message.obtain(uiHandler, 3, 8, 0, messageText).sendToTarget();
				}
				break;

			case BAD_WIFI_SIGNAL:
				// The detailed text fills {SSID}, {WIFI_SIGNAL} from retryCount and {BEST_SIGNAL}
				// as 10; with no SSID the short text is used.
				if(wifiInfo != null && wifiInfo.getSSID() != null)
				{
					messageText = settings.getTranslation("POOR_WIFI_CONNECTION_WITH_DETAILS")
							.replace("{SSID}", wifiInfo.getSSID())
							.replace("{WIFI_SIGNAL}", Integer.toString(wifiEvent.retryCount))
							.replace("{BEST_SIGNAL}", Integer.toString(10));
				}
				else
					messageText = settings.getTranslation("POOR_WIFI_CONNECTION");	

				//If mobile data is off, then don't offer the user to switch.
				TelephonyManager tm = (TelephonyManager)AppGenManager.getInstance().getSystemService("phone");
				int networkState = tm.getDataState();
				boolean mobileConnectionEnabled = (networkState == TelephonyManager.DATA_CONNECTED || networkState == TelephonyManager.DATA_CONNECTING);

				// Switching to mobile data is offered (arg1 9) only when it is connected or
				// connecting and lastSignal is at least retryCount.
				if(mobileConnectionEnabled && wifiEvent.lastSignal >= wifiEvent.retryCount)
				{
					messageText += "\n" + settings.getTranslation("WOULD_YOU_LIKE_USE_MOBILE_CONNECTION");
					Message.obtain(uiHandler, 3, 9, 0, messageText).sendToTarget();
				}
				else
				{
					messageText += "\n" + settings.getTranslation("CHECK_YOUR_WIRELESS_SETTINGS");
					Message.obtain(uiHandler, 3, 8, 0, messageText).sendToTarget();
				}

				break;

			// Attempts restart from zero; only a disconnected connector is closed, its init
			// cancelled and a reconnect started.
			case NEED_RECONNECT:
				attempts = 0;
				if (!connector.isConnected()) 
				{
					closeConnector2(true);
					cancelInitProcess();
					reconnect(true);
				}
				break;
			}
			break;
		}
	}

	/**
	 * Clears any posted problem so this send is not blocked; since it starts listening in
	 * non-synchronic mode and builds with no expected type, no request timer covers it.
	 */
	public final void recoverPassword(String text)
	{
		boolean authorized = false;
		startListening(authorized);
		problemCode = Integer.MIN_VALUE;
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "PasswordRecovery");
		msg.put("Email", text.trim());

		AppGenManager.getInstance().hasFeature();
		// Built without needing an answer and not marked required, yet sent through the connector
		// queue.
		NetMessage nm = buildMessage(msg, authorized, null, false);

		sendMessageWithTimeouts(nm, true, true, true);	
	}

	/**
	 * Uses the token taken from PayPalSetEcData and shows progress text; the answer expected is
	 * ACCOUNT_INFO.
	 */
	public final void payPalDoExpressCheckout(double amount)
	{
		boolean synchronic = true;	
		startListeningWithText(synchronic, "Finalizing payment...");
		
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "PayPalDoExpressCheckout");
		msg.put("Amount", Double.toString(amount));
		msg.put("Token", PayPalSetEcData.takePendingToken());
		sendRequest(msg, ProtocolMessageType.ACCOUNT_INFO, synchronic);
	}

	/**
	 * destination becomes MethodCode, callback Description and poc Custom; a SET_EXPRESS_CHECKOUT
	 * answer yields PayPalSetEcData.
	 */
	public final void payPalSetExpressCheckout(int destination, float totalIntCoins, String poc, String callback)
	{
	    boolean synchronic = true;
	    startListening(synchronic);    
	    
	    ProtocolMessage msg = new ProtocolMessage();
	    msg.put("~Type", "PayPalSetExpressCheckout");
	    msg.put("MethodCode", Integer.toString(destination));
	    msg.put("Amount", Double.toString(totalIntCoins));
	    msg.put("Description", callback);
	    msg.put("Custom", poc);
	    sendRequest(msg, ProtocolMessageType.SET_EXPRESS_CHECKOUT, synchronic);
	}

	/**
	 * Synchronized; does nothing unless the connector is connected.
	 */
	public final synchronized void pingServer(boolean calledInPeriod, long timeout)
	{
		if (connector != null && connector.isConnected())
		{
			boolean synchronic = false;
			// Starts the request timer without telling the listener, so a ping shows no progress
			// indicator.
			listenerStartRequest(true, null, synchronic);

			ProtocolMessage msg = new ProtocolMessage();
			msg.put("~Type", "Ping");
			msg.put("KeepAlive", calledInPeriod ? "True" : "False");

			// calledInPeriod sets KeepAlive, pushes the next ping 180000 ms out and marks the
			// message required.
			NetMessage sm = buildMessage(msg, synchronic, null, calledInPeriod);
			sm.timeout = timeout;

			// The run loop treats this message as timed out once deadline plus timeout passes;
			// parseMessage clears it on any parsed reply.
			this.lastPingMessage = sm;

			// Since synchronic is false, sendMessage2 sends it straight through connector.send2,
			// not through the queue.
			sendMessageWithTimeouts(sm, synchronic, true, calledInPeriod);
		}
	}

	public final void logError(String text)
	{
		postLogError(null, text);
	}

	/**
	 * Reports the text prefixed with the account id and the tavor server id.
	 */
	public final void postLogError(Throwable e, String text2)
	{		
		String text = "AccountId=" + 
				(AppGenManager.getInstance().getSettings().getLoginData() != null ?  
				AppGenManager.getInstance().getSettings().getLoginData().accountId : "null") + 
				"  tavorServerId=" + tavorServerId;

		if(text2 != null)
			text = text.concat("\n" + text2);

		// Reported with the app version and platform as the version label.
		AppUtils.reportError(AppUtils.serverUrl, e, text, null,  Float.toString(AppGenManager.getInstance().getSettings().getAppVersion()) + " type = " + AppGenManager.getInstance().getSettings().getPlatform(), false);
	}

	/**
	 * Reported as a ServerNotify with Code 2; TransactionId is sent only when purchaseData is not
	 * null.
	 */
	public final void reportPurchase(int purchaseType, int purchaseCode, float purchaseDetails, String purchaseData)
	{
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("Code", "2");
		msg.put("PaymentMethod", Integer.toString(purchaseType));
		msg.put("Currency", Integer.toString(purchaseCode));
		msg.put("Amount", Float.toString(purchaseDetails));
		if (purchaseData != null)
			msg.put("TransactionId", purchaseData);
		msg.put("Source", AppGenManager.getInstance().getSettings().getPlatform());
		sendServerNotify(msg.toString());
	}

	/**
	 * Allowed with no init process and no problem posted, or when problem 7 was set by
	 * handleConnectionProblem; otherwise returns false and does nothing.
	 */
	public final boolean reconnect(boolean isSynchronic)
	{
		boolean result = false;
		Object[] args = {"reConnect()  initAPIProcess=" + initProcess + "  protocolProblemPosted = " + problemCode};

		if ((initProcess == null && problemCode == Integer.MIN_VALUE) || problemCode == 7)
		{
			(new ReconnectThread(this, "ReConnect", isSynchronic)).start();
			result = true;
		}

		return result;
	}

	/**
	 * The name argument is not sent.
	 */
	public final void registerEmail(String name, String password, String email)
	{
		ProtocolMessage msg = new ProtocolMessage();		
		msg.put("Password", password);
		msg.put("Email", email.trim());
		registerAccount(msg, 0);
	}

	public final void registerFacebook(String fbToken)
	{
		ProtocolMessage msg = new ProtocolMessage();		
		msg.put("FacebookToken", fbToken);
		registerAccount(msg, 1);
		AppGenManager.getInstance().getSettings().saveLastFacebookLogin();
	}

	/**
	 * Logs in with the saved guest account, or registers a new guest.
	 */
	public final void reLoginSaved()
	{
		AccountInfo login = AppGenManager.getInstance().getSettings().getLoginData();
		if(login.guestAccountId != null && login.guestSignature != null)
			loginGuest2(login.guestAccountId, login.guestSignature, 3, false);
		else
			registerAccount(new ProtocolMessage(), 2);
	}		

	/**
	 * Clears the posted problem first; a missing message or a sendCount of 0 or less sends
	 * nothing, otherwise it is resent through the queue, listening in the mode stored in its ready
	 * flag.
	 */
	public final void resendLastMessage()
	{
		problemCode = Integer.MIN_VALUE;
		if (redirectMessage == null || redirectMessage.sendCount <= 0)
			return;

		boolean synchronic = redirectMessage.ready;
		startListening(synchronic);
		sendMessage2(redirectMessage, true);
	}

	/**
	 * @return true if a Facebook logout was done
	 */
	public final boolean resetSession(boolean facebookReauth)
	{
		boolean result = true;
		facebookLoginPending = false;
		redirectMessage = null;
		synchronized(pendingLock)
		{
			pendingRequests.clear();
		}

		if(AppGenManager.getInstance().getSettings().getLoginData().loginMethod == 1 && facebookReauth)	
			facebookConnector.logout(AppGenManager.getInstance());			
		else
			result = false;

		// The stored login is reset and attempts and loggedInOnce cleared, so the next connection
		// starts fresh.
		AppGenManager.getInstance().getSettings().resetLogin();
		loggedInOnce = false;
		attempts = 0;

		return result;
	}

	/**
	 * Only restores when the restore-waiting flag is saved and billing is supported on this
	 * device.
	 */
	public final void restoreInAppPurchases(Activity activity)
	{
		if(AppGenManager.getInstance().getSettings().getString2("InApp Restore Waiting Delay") != null && isBillingSupported(activity))
			billingService.restoreTransactions();
	}

	/**
	 * Watches request timeouts, sends keep-alive pings and detects idle sessions.
	 */
	@Override
	public void run()
	{
		long runDelay = 1000;

		while (running)
		{
			long curTime = System.currentTimeMillis();

			// Requests are checked only while the timer runs and something is pending, so an
			// overdue ping is also only noticed then.
			if (requestTimerRunning && !pendingRequests.isEmpty())
			{
				boolean isTimeOut = false;
				NetMessage lastRequest = null;

				synchronized(pendingLock)
				{
					for (Iterator iterator = pendingRequests.entrySet().iterator(); iterator.hasNext(); ) 
					{
						Map.Entry item = (Map.Entry)iterator.next();
						lastRequest = (NetMessage)item.getValue();
						// A request times out when it needs an answer, was sent (deadline above 0)
						// and deadline plus timeout is past, e.g. sent at 10000 with timeout 15000
						// fails after 25000.
						if(lastRequest.ready && lastRequest.deadline > 0 && (lastRequest.deadline + lastRequest.timeout) < curTime)
						{
							isTimeOut = true;
							break;
						}
					}
				}

				if(!isTimeOut && (lastPingMessage != null) && (lastPingMessage.deadline + lastPingMessage.timeout < curTime)) 
				{
					isTimeOut = true;
				}

				if(isTimeOut)
				{
					Object[] args = {"REQUEST TIME!! lastRequest = " + (lastRequest != null ? lastRequest.text : null)};
					boolean hasCreation = initProcess != null; 
					// The timer stops before cancelling init and posting, so one timeout is
					// reported once; the problem closes the connection and is reported.
					requestTimerRunning = false;
					cancelInitProcess();

					String reason = "REQUEST TIME!! lastRequest = " + (lastRequest != null ?  "msg = " + lastRequest.text +
							" [Expected = " + lastRequest.type +  "]" : null) + "\twasInit = " + hasCreation;

					postProtocolProblem(AppGenManager.getInstance().getSettings().getTranslation("RESEND_TEXT"), 
							0, true, new Exception(reason), false, true);
				}
			}

			// Ping and idle checks run only while a session id exists.
			if (connector.sessionId != null)
			{
				if (nextPingTime < curTime)
				{
					pingServer(true, connectTimeout);
					// The next periodic ping is scheduled 180000 ms after this one.
					nextPingTime = System.currentTimeMillis() + 180000L;
				}

				// 600000 ms without a timed send cancels init and posts problem 5 with a closed
				// connection and no report.
				if(lastActivityTime + 600000L < curTime)
				{
					cancelInitProcess();
					postProtocolProblem(AppGenManager.getInstance().getSettings().getTranslation("DISCONNECT_TEXT"), 5, true, new Exception("IDLE TIME!!"), false, false);
				}
			}
			try 
			{
				Thread.sleep(runDelay);
			} 
			catch (InterruptedException e) 
			{
				// An interrupt is only logged; the loop keeps running.
				Logger2.logError(this, e);
			}
		}
	}

	/**
	 * Saves the current server address and port.
	 */
	public final void reconnectSavedServer()
	{
		// Re-saves the current server with a fresh timestamp, so connectTo can reuse it within
		// five minutes.
		if(connector != null)
		{
			ServerAddress server = connector.currentServer;
			if(server != null)
				saveServerAddress(server.host, server.port);
		}
	}

	/**
	 * Any result except RESULT_OK drops the restore-waiting flag; every result is then posted to
	 * listeners as InAppInternalPaymentData.
	 */
	public final void sendBillingResult(int requestId, ResponseCode code)
	{
		switch(code)
		{
		case RESULT_OK:
			break;
		default:
			AppGenManager.getInstance().getSettings().removeValue("InApp Restore Waiting Delay");
			break;
		}
		
		postDataObjects(new DataObject[]{new InAppInternalPaymentData(getMessageType("InternalInAppMsg"), requestId, code)});
	}

	/**
	 * Feeds a raw text message in as if it had been received from the server.
	 */
	private void sendRawMessage(String text)
	{
		text = text.trim();
		NetMessage msg = new NetMessage(0);
		if (!text.contains("MUId="))
			msg.text = new StringBuilder().append(text).append("|MUId=").append(messageCounter).toString();
		else
			msg.text = text;

		onMessagesReceived(new NetMessage[]{msg});
	}

	/**
	 * Logs the text, then sends it without needing an answer through the queue; it is blocked like
	 * any send while a problem is posted.
	 */
	public final void sendServerNotify(String params)
	{		
		ProtocolMessage msg = new ProtocolMessage();		
		msg.put("~Type", "ServerNotify");
		msg.put("Message", params);

		ServerNotifyData.logMessage(params);
		boolean authorized = false;
		sendMessageWithTimeouts(buildMessage(msg, authorized, ProtocolMessageType.SERVER_NOTIFY, true), true, true, true);
	}

	/**
	 * Enabling always works; disabling only takes effect for the current listener and also empties
	 * the shared queue.
	 */
	public final void setProtocolActive(boolean enabled, ProcessListener listener)
	{
		Object[] args = {"setActivateProtocolData", "isActive = ", enabled, "protocolListener = ", listener, "this.protocolListener = ", protocolListener};
		if (enabled)
			protocolActive = true;
		else
		{
			if(listener == protocolListener)
			{
				protocolActive = false;
				synchronized(queueLock)
				{
					pendingMessages.clear();
				}
			}
		}
	}

	/**
	 * A null msg sends SetClientData with no Data field; otherwise the whole message is serialized
	 * into Data.
	 */
	public void sendClientData(ProtocolMessage msg)
	{
		ProtocolMessage cMsg = new ProtocolMessage();
		cMsg.put("~Type", "SetClientData");
		if (msg != null)
			cMsg.put("Data", msg.toString());
		this.sendRequest(cMsg, null, false);
	}

	/**
	 * Needs connector.currentServer to be set; sends the table id and the current port as client
	 * data.
	 */
	public final void sendTableConnect(String tableId)
	{
		if(tableId != null)
		{
			ProtocolMessage msg = new ProtocolMessage();
			msg.put("TableId", tableId);
			msg.put("Port", Integer.toString(connector.currentServer.port));
			sendClientData(msg);
		}
	}

	/**
	 * ImageType 0 is used with an AvatarId; linkFacebookToken uses 1 with a FacebookToken.
	 */
	public final void setAvatar(int avatarID)
	{
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("AvatarId", Integer.toString(avatarID));	
		setPlayerAvatar(msg, 0);
	}

	public final void linkFacebookToken(String fbToken)
	{
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("FacebookToken", fbToken);
		setPlayerAvatar(msg, 1);

		AppGenManager.getInstance().getSettings().saveLastFacebookLogin();
	}

	/**
	 * Runs a SignOutTask2 on a new plain thread.
	 */
	public final void startMessageTask()
	{
		new Thread(new SignOutTask2(this)).start();
	}	

	public final void setAssetType(String assetId, boolean setType)
	{
		boolean synchronic = true;
		
		ProtocolMessage msg = new ProtocolMessage();
		msg.put("~Type", "SetAssetType");
		msg.put("AssetId", assetId);
		msg.put("Action", setType ? "1" : "0");
		sendRequest(msg, ProtocolMessageType.ASSET_REGISTRATION, synchronic);
	}

	/**
	 * Despite the name, the only effect seen here is that onMessagesReceived then ignores incoming
	 * messages.
	 */
	public final void disableSending()
	{
		sendingDisabled = true;
	}

	/**
	 * Clears the problem so listening starts, passes the redirect alias as progress text, then
	 * starts an init in synchronic mode.
	 */
	public void executeInit2Default(int reason)
	{
		problemCode = Integer.MIN_VALUE;
		boolean synchronic = true;
		String alias = redirectTarget != null ? redirectTarget.alias : null;

		startListeningWithText(synchronic, alias);
		executeInit2(reason, true);
	}

	/**
	 * Queues received messages for the response thread.
	 */
	@Override
	public final void onMessagesReceived(NetMessage[] msgs) 
	{
		if(!sendingDisabled)
		{
			if(responseThread == null)
			{
				postLogError(null, "IMPORTANT: ConnectorResponseThread is null");
				responseThread = new ResponseThread(this);
				responseThread.start();
			}

			for(int i=0; i<msgs.length;i++)
			{
				NetMessage msg = msgs[i];
				synchronized(responseLock)
				{
					outgoingQueue.add(msg);
				}
			}
			
			synchronized(responseLock)
			{
				responseLock.notifyAll();
			}
		}
	}

	/**
	 * Installs the listener, enables dispatch, then replays state: a running init sends handler
	 * message 0 with arg2 1, otherwise a posted problem is posted again with force so the new
	 * listener sees it.
	 */
	public final void setProtocolListener(ProcessListener listener)
	{
		this.protocolListener = listener;
		setProtocolActive(true, listener);

		if (this.initProcess != null)
			Message.obtain(uiHandler, 0, 0, 1, null).sendToTarget();
		else if (problemCode != Integer.MIN_VALUE)
			postProtocolProblem(lastProblemText, problemCode,  true, null, true, false);

		// A DataSenderThread is started only when the shared queue or the init process holds
		// objects.
		synchronized(queueLock)
		{
			if(!pendingMessages.isEmpty() || (initProcess != null && !initProcess.pendingData.isEmpty()))
			{
				new DataSenderThread(this).start();
			}
		}
	}

	/**
	 * RegistrationId comes from AdLog after GcmRegistrationManager is set up; Active reflects
	 * whether notifications are enabled; expects GCM_REGISTER.
	 */
	public final void registerNotifications()
	{
	    boolean synchronic = true; 
	    startListening(synchronic);
	    
	    ProtocolMessage msg = new ProtocolMessage();
	    msg.put("~Type", "NotificationRegister");
	    msg.put("Platform", "1");
	    
	    GcmRegistrationManager.getInstance();
	    String id = AdLog.getRegistrationId(AppGenManager.getInstance());
	    msg.put("RegistrationId", id);
	    msg.put("DeviceId", AppGenManager.getInstance().getSettings().getDeviceUuid());
	    msg.put("ClientName", AppUtils.getClientName(true));
	    msg.put("Active", String.valueOf(AppUtils.isNotificationsEnabled()));
	    sendRequest(msg, ProtocolMessageType.GCM_REGISTER, synchronic);
	}

	/**
	 * Same fields as registration plus Signout, without ClientName and Active; expects
	 * GCM_REGISTER.
	 */
	public final void unregisterNotifications(boolean signOut)
	{
	    boolean synchronic = true; 
	    startListening(synchronic);
	    
	    ProtocolMessage msg = new ProtocolMessage();
	    msg.put("~Type", "NotificationUnregister");
	    msg.put("Platform", "1");
	    GcmRegistrationManager.getInstance();
	    String deviceId = AdLog.getRegistrationId(AppGenManager.getInstance());
	    msg.put("RegistrationId", deviceId);
	    msg.put("DeviceId", AppGenManager.getInstance().getSettings().getDeviceUuid());
	    msg.put("Signout", String.valueOf(signOut));
	    sendRequest(msg, ProtocolMessageType.GCM_REGISTER, synchronic);
	}

	/**
	 * Only the current listener can be removed; pending requests are kept while an init process
	 * runs and cleared otherwise, and the request timer stops.
	 */
	public final void removeProtocolListener(ProcessListener listener)
	{
		if(listener != null && protocolListener == listener)
		{
			protocolListener = null;
			if(initProcess == null)
			{
				synchronized(pendingLock)
				{
					pendingRequests.clear();
				}
			}
			requestTimerRunning = false;
		}
	}

    /**
     * Adds device and network details to the request.
     */
    private static void addClientInfo(ProtocolMessage r)
    {
		AppGenManager aCtx = AppGenManager.getInstance();
		aCtx.getSettings();
		TelephonyManager tm =  GameSessionBase.getTelephonyManager();
		if(tm != null)
		{
			String networkCountryIso = tm.getNetworkCountryIso();
			if(networkCountryIso != null)
				r.put("ClientInfo.AndroidMobile.NetworkCountryIso", networkCountryIso);
	
			String networkOperatorName = tm.getNetworkOperatorName();
			if(networkOperatorName != null)
				r.put("ClientInfo.AndroidMobile.NetworkOperatorName", networkOperatorName);				
		}
		
		r.put("ClientInfo.AndroidMobile.Brand", Build.BRAND);				
		r.put("ClientInfo.AndroidMobile.Device", Build.DEVICE);	
		r.put("ClientInfo.AndroidMobile.Model", Build.MODEL);				
		r.put("ClientInfo.AndroidMobile.VersionRelease", Build.VERSION.RELEASE);	
		// The resolution is sent as "scaleXXscaleY", e.g. "480X800".
		r.put("ClientInfo.AndroidMobile.Resolution", 
				new StringBuilder().append(aCtx.getScreenHelper().scaleX).append("X").append(aCtx.getScreenHelper().scaleY).toString());	
		r.put("ClientInfo.AndroidMobile.ResolutionGroup", aCtx.getScreenHelper().screenSize.toString());	
		r.put("ClientInfo.AndroidMobile.ExternalStorageState", FileStorage.getMediaState() != MediaState.MEDIA_PROBLEM ? "True" : "False");

		boolean wifiConnected = WifiStateMonitor.getCurrentWifiSsid() != null; 
		if(wifiConnected)
			r.put("ClientInfo.AndroidMobile.Wi-FiConnected", "True");
		else
			r.put("ClientInfo.AndroidMobile.MobileConnected", "True");
		
		String locate = GameSessionBase.getLocale();
		if(locate != null)
			r.put("ClientInfo.AndroidMobile.Locale", locate);
    }

    /**
     * Compares the server and client time stamps of a message with the game settings thresholds.
     * @return bit flags of the exceeded thresholds
     */
    private int checkLatency(ProtocolMessage data) throws ProtocolException
    {
    	GameSettingsGenData gameSettings = AppGenManager.getInstance().getSettings().getGameSettings();
    	long serverOut = data.getLong("MUIdServerOut", false, 0L);
    	long serverIn = data.getLong("MUIdServerIn", false, 0L);
    	long serverAlazOut = data.getLong("MUIdServerAlazBeginOut", false, 0L);
    	int flags;
    	// Without game settings or either server stamp the result is 0.
    	if (gameSettings != null && serverOut != 0L && serverIn != 0L)
    	{
    		flags = 0;
    		// Example: serverIn 1000, serverOut 1600 and a threshold of 500 sets flag 1.
    		if (serverOut - serverIn > gameSettings.messageThresholdServerProcessing)
    		{
    			flags = 1;
    			Object[] args = {"serverOut - serverIn = ", serverOut - serverIn};
    		}
    		if (serverAlazOut > 0L && serverAlazOut - serverOut > gameSettings.messageThresholdServerProcessing)
    		{
    			flags += 2;
    			Object[] args = {"serverAlazOut - serverOut = ", serverAlazOut - serverOut};
    		}
    		// Client checks need a non-zero serverTimeDelta, which moves local times onto the
    		// server clock.
    		if (AppGenManager.getInstance().getSettings().serverTimeDelta != 0L)
    		{
    			String muid = data.getString("MUId", false, null);
    			long now = System.currentTimeMillis() - AppGenManager.getInstance().getSettings().serverTimeDelta;
    			if (muid != null && muid.length() > 0)
    			{
    				// The MUId prefix before '_' is the client's send time in milliseconds, as
    				// written by buildMessage.
    				int indexOf = muid.indexOf('_');
    				if (indexOf > 0)
    				{
    					long clientOutTime = Long.parseLong(muid.substring(0, indexOf)) - AppGenManager.getInstance().getSettings().serverTimeDelta;
    					if (clientOutTime - serverIn > gameSettings.messageThresholdClientOut)
    					{
    						flags += 16;
    						Object[] args = {"clientOutTime - serverIn = ", clientOutTime - serverIn};
    					}
    					else if (serverIn - clientOutTime > gameSettings.messageThresholdClientOut)
    					{
    						flags += 4;
    						Object[] args = {"serverIn - clientOutTime = ", serverIn - clientOutTime};
    					}
    					if (serverOut - now > gameSettings.messageThresholdServerOut)
    					{
    						flags += 32;
    						Object[] args = {"serverOut - now = ", serverOut - now};
    					}
    					else if (now - serverOut > gameSettings.messageThresholdServerOut)
    					{
    						flags += 8;
    						Object[] args = {"now - serverOut = ", now - serverOut};
    					}
    				}
    			}
    		}
    	}
    	else
    		flags = 0;
    	return flags;
    }

    /**
     * Builds a message that needs no answer, has no expected type and is marked required.
     */
    static NetMessage createMessage(ServerConnection connection, ProtocolMessage msg, boolean requiresAnswer, Enum type, boolean sendInGroup)
    {
    	return connection.buildMessage(msg, false, null, true);
    }

    /**
     * Stamps the message with a unique MUId and registers it as pending when an answer is expected.
     */
    private NetMessage buildMessage(ProtocolMessage msg, boolean requiresAnswer, Enum expectedType, boolean sendInGroup)
    {
    	messageCounter++;
    	// GameId is added only before a session id exists.
    	if (connector.sessionId == null)
    		msg.put("GameId", Integer.toString(gameId));
    	String muid = new StringBuilder().append(System.currentTimeMillis()).append("_").append(Integer.toString(messageCounter)).toString();
    	msg.put("MUId", muid);
    	NetMessage sm = new NetMessage(0);
    	sm.text = msg.toString();
    	sm.messageName = (String) msg.get("~Type");
    	sm.ready = requiresAnswer;
    	sm.type = expectedType;
    	sm.required = sendInGroup;
    	// Only messages that need an answer and name a type are tracked; listenerStopRequest
    	// removes them by MUId.
    	if (expectedType != null && requiresAnswer)
    	{
    		synchronized (pendingLock)
    		{
    			pendingRequests.put(muid, sm);
    		}
    	}
    	return sm;
    }

    /**
     * Requests GAME_SETTINGS with device, screen, version and client name; it is not marked
     * required and is sent directly, so the result is whether connector.send2 returned 0.
     */
    static boolean requestGameSettings(ServerConnection connection)
    {
    	ProtocolMessage msg = new ProtocolMessage();
    	msg.put("~Type", "GetGameSettings");
    	msg.put("Device", Build.DEVICE);
    	AppGenManager.getInstance().getSettings();
    	msg.put("Screen", GameSessionBase.getPlatformName());
    	msg.put("ClientVersion", Float.toString(AppGenManager.getInstance().getSettings().getAppVersion()));
    	msg.put("ClientName", AppGenManager.getInstance().getSettings().getPlatform());
    	AppGenManager.getInstance().hasFeature();
    	return connection.sendMessageWithTimeouts(connection.buildMessage(msg, true, ProtocolMessageType.GAME_SETTINGS, false), true, false, true);
    }

    /**
     * Creates the billing service on first use.
     * @return true if billing is supported
     */
    public final boolean connectBilling(Activity activity)
    {
    	boolean supported = false;
    	if (Integer.parseInt(Build.VERSION.SDK) >= 4 && activity != null)
    	{
    		if (!billingInitialized)
    		{
    			billingInitialized = true;
    			purchaseObserver = new InAppPurchaseObserver(activity);
    			billingService = new BillingService();
    			billingService.setBaseContext(activity);
    			BillingManager.registerObserver(purchaseObserver);
    		}
    		supported = billingService.isBillingSupported();
    		if (!supported)
    		{
    			Object[] args = {"InApp Problem - CANNOT_CONNECT"};
    		}
    	}
    	return supported;
    }

    private boolean isBillingSupported(Activity activity)
    {
    	// The SDK check is repeated here so connectBilling is skipped on older systems.
    	return Integer.parseInt(Build.VERSION.SDK) < 4 ? false : connectBilling(activity);
    }

    static void cancelInit(ServerConnection connection)
    {
    	connection.cancelInitProcess();
    }

    /**
     * Nothing happens when no init runs; the process is shut down asynchronously.
     */
    private void cancelInitProcess()
    {
    	if (initProcess != null)
    		initProcess.shutdownAsync(false);
    }

    public static void reportProtocolProblem(ServerConnection connection, String text, int errorCode, boolean closeConnection, Exception error, boolean force, boolean report)
    {
    	connection.postProtocolProblem(text, errorCode, closeConnection, error, force, report);
    }

    /**
     * Handles a connection or protocol problem: tries a relogin or another server where possible,
     * otherwise shows the problem to the listener.
     */
    private void postProtocolProblem(String text, int errorCode, boolean closeConnection, Exception error, boolean force, boolean report)
    {
    	Object[] args = {"postProtocolProblem()!!!", "protocolProblemPosted = ", problemCode, "ErrorCode = ", errorCode,
    			"protocolListener = ", this.protocolListener != null ? this.protocolListener.getClass().getSimpleName() : this.protocolListener};
    	problemCount++;
    	cancelInitProcess();
    	boolean isNewProblem = force || problemCode != errorCode;
    	if (isNewProblem && !isNetworkAvailable())
    	{
    		handleConnectionProblem();
    	}
    	else
    	{
    		// Closing also resets the redirect count; otherwise only the request indicator is
    		// stopped through END_PROCESS.
    		if (closeConnection)
    		{
    			redirectCount = 0;
    			closeConnector2(true);
    		}
    		else
    			listenerStopRequest(ProtocolMessageType.END_PROCESS, null);

    		if (isNewProblem)
    		{
    			problemCode = errorCode;
    			lastProblemText = text;
    			GameSettingsGenData gameSettings = AppGenManager.getInstance().getSettings().getGameSettings();
    			// Without game settings both relogin options default to true.
    			boolean facebookAutoRelogin = gameSettings != null ? gameSettings.facebookAutoRelogin : true;
    			boolean autoRelogin = gameSettings != null ? gameSettings.autoRelogin : true;
    			AccountInfo login = AppGenManager.getInstance().getSettings().getLoginData();
    			// Problem 4 re-inits for a Facebook login that has uid and account id; 3 switches
    			// the login method to 1 and re-inits; 5 after a login sends the user to the main
    			// menu.
    			if (problemCode == 4 && login.loginMethod == 1 && facebookAutoRelogin && login.fbUid != null && login.accountId != null)
    				executeInit2Default(1);
    			else if (problemCode == 3 && autoRelogin)
    			{
    				login.setLoginMethod(1);
    				executeInit2Default(1);
    			}
    			else if (problemCode == 5 && loggedInOnce)
    				postDataObjects(new DataObject[]{new MoveToMainMenu(getMessageType("InternalMoveMainMenu"), problemCode, lastProblemText)});
    			else
    			{
    				// After more than two problems the connector falls back to the default server,
    				// e.g. the third call resets the count when that changes the address; on the
    				// second, a logged-in user switching servers gets code 6.
    				if (problemCount > 2)
    				{
    					if (changeConnector(null, -1, null))
    					{
    						problemCount = 0;
    						lastProblemText = AppGenManager.getInstance().getSettings().getTranslation("CONNECTION_PROBLEM_TEXT");
    					}
    				}
    				else if (problemCount > 1 && loggedInOnce && changeConnector(null, -1, null))
    				{
    					problemCode = 6;
    					lastProblemText = AppGenManager.getInstance().getSettings().getTranslation("ERROR_CONNECTION_AND_RECONNECT_MAIN_MENU_TEXT");
    				}
    				// With a listener the problem is shown and cleared; without one it stays
    				// posted, blocking sends until setProtocolListener replays it.
    				if (this.protocolListener != null)
    				{
    					Message.obtain(uiHandler, 3, problemCode, 0, lastProblemText).sendToTarget();
    					attempts = 0;
    					problemCode = Integer.MIN_VALUE;
    					lastProblemText = null;
    				}
    			}
    		}
    		// The report carries lastProblemText, which is null when the problem was just shown
    		// and cleared.
    		if (report)
    			postLogError(error, lastProblemText);
    	}
    }

    /**
     * Clears any posted problem, then sends a Register through the queue expecting LOGIN_INFO,
     * with referrer and client info added.
     */
    private void registerAccount(ProtocolMessage msg, int registerMethod)
    {
    	problemCode = Integer.MIN_VALUE;
    	startListening(true);
    	msg.put("~Type", "Register");
    	msg.put("RegisterMethod", Integer.toString(registerMethod));
    	msg.put("GameId", Integer.toString(gameId));
    	GameSessionBase settings = AppGenManager.getInstance().getSettings();
    	msg.put("ClientVersion", Float.toString(settings.getAppVersion()));
    	msg.put("ClientName", settings.getPlatform());
    	msg.put("DeviceId", settings.getDeviceUuid());
    	addReferrer(msg);
    	AppGenManager.getInstance().hasFeature();
    	addClientInfo(msg);
    	sendMessageWithTimeouts(buildMessage(msg, true, ProtocolMessageType.LOGIN_INFO, false), true, true, true);
    }

    /**
     * Adds the install referrer, with the device identifiers appended, if there is one.
     */
    private static void addReferrer(ProtocolMessage msg)
    {
    	AppGenManager manager = AppGenManager.getInstance();
    	String referrer = ReferrerReceiver.getReferrer(manager);
    	if (referrer != null)
    	{
    		StringBuffer buffer = new StringBuffer();
    		buffer.append(referrer);
    		String androidId = Settings.Secure.getString(manager.getContentResolver(), "android_id");
    		String deviceId = null;
    		try
    		{
    			ApplicationInfo applicationInfo = manager.getPackageManager().getApplicationInfo(manager.getPackageName(), 128);
    			if (applicationInfo.metaData != null)
    				deviceId = applicationInfo.metaData.getString("DEVICE_ID");
    		}
    		catch (PackageManager.NameNotFoundException e)
    		{
    		}
    		if (deviceId == null)
    		{
    			TelephonyManager tm = (TelephonyManager) manager.getSystemService("phone");
    			if (tm != null)
    				deviceId = tm.getDeviceId();
    		}
    		if (androidId != null && deviceId != null)
    		{
    			JSONObject object = new JSONObject();
    			try
    			{
    				object.put("AndroidId", androidId);
    				object.put("DeviceID", deviceId);
    				buffer.append("&TelletiaExtra=" + object.toString());
    			}
    			catch (JSONException e)
    			{
    			}
    		}
    		msg.put("Referrer", buffer.toString());
    	}
    }

    static void clearSessionState(ServerConnection connection)
    {
    	connection.clearSession();
    }

    /**
     * Drops the login state and session id, so later messages carry GameId again and the run loop
     * stops pinging.
     */
    private void clearSession()
    {
    	loggedIn = false;
    	connector.sessionId = null;
    	tavorServerId = null;
    	facebookLoginPending = false;
    }

    static void reportConnectionProblem(ServerConnection connection)
    {
    	connection.handleConnectionProblem();
    }

    /**
     * Closes the connection, stops the request indicator and shows problem 7, which reconnect
     * accepts as the one problem that still allows reconnecting.
     */
    private void handleConnectionProblem()
    {
    	attempts = 0;
    	closeConnector2(true);
    	listenerStopRequest(ProtocolMessageType.END_PROCESS, null);
    	problemCode = 7;
    	lastProblemText = AppGenManager.getInstance().getSettings().getTranslation("CONNECTION_PROBLEM_TEXT");
    	Message.obtain(uiHandler, 3, problemCode, 0, lastProblemText).sendToTarget();
    }

    private void setPlayerAvatar(ProtocolMessage msg, int imageType)
    {
    	startListening(true);
    	msg.put("~Type", "SetPlayerAvatar");
    	msg.put("ImageType", Integer.toString(imageType));
    	sendRequest(msg, ProtocolMessageType.ACCOUNT_INFO, true);
    }

    /**
     * A widget launch gives source 1; else the notification source is used, or 0 when there is
     * none; both launch flags are consumed.
     */
    private synchronized void detectLoginSource()
    {
    	if (ExternalGenLaunchReceiver.consumeWidgetStarted())
    	{
    		ExternalGenLaunchReceiver.consumeWidgetType();
    		loginSource = 1;
    	}
    	else
    	{
    		int source = ExternalGenLaunchReceiver.consumeNotificationSource();
    		if (source != -1)
    			loginSource = source;
    		else
    			loginSource = 0;
    	}
    }

    /**
     * Does nothing when not connected; with clearPending it drops the parked message, all pending
     * requests and the connector's outgoing queue before closing.
     */
    protected final synchronized boolean closeConnector2(boolean clearPending)
    {
    	boolean result = false;
    	if (connector.isConnected())
    	{
    		closing = true;
    		lastActivityTime = -2147483648L;
    		if (clearPending)
    		{
    			redirectMessage = null;
    			synchronized (pendingLock)
    			{
    				pendingRequests.clear();
    			}
    			connector.outgoingQueue.clear();
    		}
    		lastPingMessage = null;
    		listenerStopRequest(ProtocolMessageType.END_PROCESS, null);
    		// The session is cleared before the socket closes; the result is whatever
    		// closeConnection returns.
    		clearSession();
    		result = connector.closeConnection();
    	}
    	return result;
    }

    /**
     * Synchronized so only one InitProcess exists at a time; a call while one runs is ignored.
     */
    public synchronized void executeInit2(int reason, boolean synchronic)
    {
    	Object[] args = {"executeInit()  initAPIProcess = " + initProcess};
    	if (initProcess == null)
    	{
    		// After more than 3 attempts a connection problem is posted instead of starting
    		// another init.
    		if (attempts > 3)
    			postProtocolProblem(AppGenManager.getInstance().getSettings().getTranslation("CONNECTION_PROBLEM_TEXT"), 0, true,
    					new Exception(attempts + " > MAX_ATTEMPTS "), false, true);
    		else
    		{
    			initProcess = new InitProcess(this, reason, synchronic);
    			initProcess.start();
    		}
    	}
    }

    /**
     * Hands the objects to the running init process or queues them for the listener (at most 100 kept).
     */
    protected final synchronized void dispatchObjects(boolean immediate, DataObject... objects)
    {
    	if (protocolActive)
    	{
    		if (objects != null)
    		{
    			for (int i = 0; i < objects.length; i++)
    			{
    				DataObject obj = objects[i];
    				if (initProcess != null && !immediate)
    					initProcess.pendingData.add(obj);
    				else
    				{
    					synchronized (queueLock)
    					{
    						pendingMessages.add(obj);
    						if (pendingMessages.size() > 100)
    							pendingMessages.remove(0);
    					}
    				}
    			}
    		}
    		Message.obtain(uiHandler, 4).sendToTarget();
    	}
    }

    public final synchronized void startListening(boolean synchronic)
    {
    	listenerStartRequest(synchronic, null, true);
    }

    public final synchronized void startListeningWithText(boolean synchronic, String text)
    {
    	listenerStartRequest(synchronic, text, true);
    }

    /**
     * The timer starts only for synchronic requests while no problem is posted; the listener is
     * notified with handler message 0 only when asked and present.
     */
    protected final synchronized void listenerStartRequest(boolean synchronic, String text, boolean notifyListener)
    {
    	Object[] args = {"listenerStartRequest  isSynchronic=" + synchronic + "   protocolListener=" + protocolListener
    			+ "  protocolProblemPosted=" + problemCode};
    	if (synchronic && problemCode == Integer.MIN_VALUE)
    	{
    		requestTimerRunning = true;
    		if (notifyListener && protocolListener != null)
    			Message.obtain(uiHandler, 0, 0, synchronic ? 1 : 0, text).sendToTarget();
    	}
    }

    /**
     * Removes the answered request and stops the request timer when the answer was expected
     * or the type is a server error or end of process.
     */
    protected final synchronized void listenerStopRequest(Enum type, String messageId)
    {
    	NetMessage request;
    	synchronized (pendingLock)
    	{
    		if (messageId != null)
    			request = (NetMessage) pendingRequests.remove(messageId);
    		else
    			request = null;
    	}
    	boolean expected = request != null && request.type != null && request.type == type;
    	if (expected)
    	{
    		Object[] args = {"listenerStopRequest() reset the muidLastRequest = [" + (request != null ? request.type : request)
    				+ "] with type = [" + type + "]"};
    	}
    	if (expected || type == ProtocolMessageType.SERVER_ERROR || type == ProtocolMessageType.END_PROCESS)
    	{
    		Object[] args = {"listenerStopRequest() reset the startRequestTime with type = [" + type + "]"};
    		requestTimerRunning = false;
    		if (protocolListener != null)
    			Message.obtain(uiHandler, 1).sendToTarget();
    	}
    }

    /**
     * Clears any posted problem; login code 3 empties the connector's outgoing queue and is sent
     * as 0.
     */
    private boolean loginInternal(ProtocolMessage msg, int loginCode, boolean background, int loginMethod)
    {
    	problemCode = Integer.MIN_VALUE;
    	if (loginCode == 3)
    	{
    		connector.outgoingQueue.clear();
    		loginCode = 0;
    	}
    	msg.put("~Type", "Login");
    	msg.put("LoginMethod", Integer.toString(loginMethod));
    	msg.put("GameId", Integer.toString(gameId));
    	msg.put("ClientVersion", Float.toString(AppGenManager.getInstance().getSettings().getAppVersion()));
    	msg.put("ClientName", AppGenManager.getInstance().getSettings().getPlatform());
    	msg.put("LoginCode", Integer.toString(loginCode));
    	msg.put("DeviceId", AppGenManager.getInstance().getSettings().getDeviceUuid());
    	addReferrer(msg);
    	AppGenManager.getInstance().hasFeature();
    	addClientInfo(msg);
    	// Detected once and reused until a LOGIN_INFO answer resets it.
    	if (loginSource == -1)
    		detectLoginSource();
    	msg.put("LoginSource", Integer.toString(loginSource));
    	// A foreground login starts listening, sets the connector state to 1 and expects
    	// LOGIN_INFO through the queue; a background one is sent directly with no expected type.
    	if (!background)
    	{
    		startListening(true);
    		connector.setState(1);
    	}
    	return sendMessageWithTimeouts(buildMessage(msg, true, background ? null : ProtocolMessageType.LOGIN_INFO, false), true, !background, true);
    }

    /**
     * Sends the encrypted account id with IsSecured, or the plain id if encryption fails, plus the
     * signature, as login method 2.
     */
    protected final boolean loginGuest2(String accountId, String signature, int loginCode, boolean background)
    {
    	Object[] args = {"loginGuest()", "LOGIN_METHOD_GUEST", "accountId = ", accountId, "signature = ", signature};
    	ProtocolMessage msg = new ProtocolMessage();
    	try
    	{
    		msg.put("AccountId", AdViewHelper.encryptAes(accountId, "YOUR_AES_KEY_HEX").trim());
    		msg.put("IsSecured", "True");
    	}
    	catch (Exception e)
    	{
    		Logger2.logError(this, e);
    		msg.put("AccountId", accountId.trim());
    	}
    	msg.put("Signature", signature);
    	return loginInternal(msg, loginCode, background, 2);
    }

    protected static void clearStatics()
    {
	}

	/**
	 * Parses a server message into data objects.
	 * @return the event type of the message
	 */
	public Enum parseResponse(ProtocolMessage data, ProtocolMessage2 type, ArrayList dmyList) throws ProtocolException
	{
		if(type.getStatus() != 0)
			throw new ProtocolException("type = " + type.type, " no such message type");

		ProtocolMessageType key = (ProtocolMessageType)type.type;
		Enum eventType = key;
		AppGenManager gManager = AppGenManager.getInstance();
		GameSessionBase settings = gManager.getSettings();
		LanguageManager mgr = gManager.getSessionManager();
		String listName = null;
		
        switch (key) 
        {
        case ACCOUNT_BALANCE_UPDATE:
        {
        	AccountBalanceUpdateData acnt = new AccountBalanceUpdateData(data, "", getMessageType("AccountBalanceUpdate"));
        	settings.updateBalance(acnt);
        	dmyList.add(acnt);
        	break;
        }

        case ACCOUNT_INFO:
        {
			AccountInfoData acnt = new AccountInfoData(data, "", getMessageType("AccountInfo"));
			settings.setAccountInfo(acnt);
			dmyList.add(acnt);
			break;
        }

        case BILL_TO_MOBILE:
        {
        	dmyList.add(new BilltoMobileSetCheckoutData(data, "", getMessageType("BilltoMobileSetCheckout")));
        	break;
        }

        case BUDDY_UPDATE:
        {
            dmyList.add(new BuddyUpdateData(data, "", getMessageType("BuddyUpdate")));
            break;   
        }

        case GCM_REGISTER:
        {
            dmyList.add(new GcmRegisterData(data, "", getMessageType("NotificationRegistrationStatus")));
            break;
        }

        // Both types reload and save the game settings; only GAME_SETTINGS applies the Facebook
        // application id, and only CHANGE_LANGUAGE adds a data object.
        case CHANGE_LANGUAGE: 
        case GAME_SETTINGS:
        {
        	if(mgr != null)
        		mgr.getLanguageData();
        	
        	GameSettingsGenData gameSettings = ServiceLocator.INSTANCE.getActionFactory().loadGameSettings(data);        	
			settings.setGameSettings(gameSettings);
			settings.saveGameSettingsString(data.toString());
			
			if(eventType == ProtocolMessageType.GAME_SETTINGS)
			{
	        	if (gameSettings.facebookApplicationId != null) 
	        		facebookConnector.facebook.setApplicationId(gameSettings.facebookApplicationId);                
                          
				if (gameSettings.multiLanguageEnabled) 
					gManager.hasFeature();
			}
        	
        	if(eventType == ProtocolMessageType.CHANGE_LANGUAGE)
        	{
        		LanguageChangedData languageApplyData = new LanguageChangedData(data, "", getMessageType("ChangeCulture"));
        		if(languageApplyData.serverName != null)
        			settings.setDisplayName(languageApplyData.serverName);

        		dmyList.add(languageApplyData);
        	}

			// The resource cache is refreshed after either settings change.
			gManager.getResourceCache().refresh();
            break;
        }

        case DELETE_CONVERSATION:
        {
            dmyList.add(new DeleteConversationData(data, "", getMessageType("DeleteConversation")));
            break;
        }

        case DELETE_SYSTEM_MESSAGE: 
        {
            dmyList.add(new DeleteSystemMessageData(data, "", getMessageType("DeleteSystemMessage")));
            break;
        }

		case DRAGON_WIDGET_BONUS:
		{
	        AccountBalanceUpdateData aData = new AccountBalanceUpdateData(data, "", getMessageType("AccountBalanceUpdate"));
	        settings.updateBalance(aData);
	        dmyList.add(aData);
	        break;
		}

        case EMAIL_SENT:
        {
        	dmyList.add(new DataObject(getMessageType("EmailSent"), (byte) 0));
        	break;
        }

        case CREATE_PROMOTION:
        {
        	dmyList.add(new CreatePromotionData(data, "", getMessageType("CreatePromotionCode")));
        	break;
        }

        case CLAIM_PROMOTION:
        {
            dmyList.add(new ClaimPromotionData(data, "", getMessageType("ClaimPromotionCode")));
            break;
        }

        case PROMOTION_NOTIFICATION:
        {
        	settings.setMaxVersion(data.getInt("NewPromotionsCount", true));
            dmyList.add(new DataObject(getMessageType("NewPromotionNotification")));
            break;
        }

        case FRIENDS_INVITATION:
        {
        	dmyList.add(new FriendsInvitationData(data, "", type));
        	break;
        }

        case GOOGLE_VERIFIED_TRANSACTION:
        {
			// The restore-waiting flag is removed only when there are notification ids and the
			// billing service confirms them.
			String[] notificationIds = new GoogleInAppVerifyData(data, "", null).notificationIds;
			if(notificationIds.length > 0 && billingService.confirmNotifications(notificationIds))
				settings.removeValue("InApp Restore Waiting Delay");

			AccountBalanceUpdateData acnt = new AccountBalanceUpdateData(data, "", getMessageType("AccountBalanceUpdate"));
			settings.updateBalance(acnt);
			dmyList.add(acnt);
			break;
		}

        case LANGUAGE_TRANSLATION:
        {
            dmyList.add(new LanguageTranslationData(data, "",  getMessageType("LanguageTranslation")));
            break;
        }

		// The list's own name decides the event type, so a request that expected e.g. the
		// Countries type is matched when a generic List answer arrives.
		case LIST:
		{
			ProtocolMessage2 listType = getMessageType(data.getRawString("~Name", true));
			eventType = listType.type;
			parseList(data, listType, dmyList);
			break;
		}

		// These types only pick a list name; the shared parseList call after the switch builds
		// their objects.
		case LIST_AVATARS:
			listName = "Avatars";
			break;

		case LIST_COUNTRIES:
			listName = "Countries";
			break;

		case LIST_LANGUAGES:
			listName = "SupportedCultures";
			break;

		case LIST_PROCESS_OPTIONS:
			listName = "ProcessOptions";
			break;

		case LIST_VIRTUAL_GOODS:
			listName = "VirtualGoods";
			break;

		// Stores the session id, server time, display name and signature; the guest id and
		// signature are saved only for LoginMethod 2.
		case LOGIN_INFO:
		{
			loggedInOnce = true;
			connector.sessionId = data.getRawString("SessionId", true);
			checkLatency(data);
			AppGenManager.getInstance().getSettings().setServerTime(data.getLong("UtcServerTime", true));
			AppGenManager.getInstance().getSettings().setDisplayName(data.getRawString("GameServerDisplayName", false));
			AppGenManager.getInstance().getSettings().getLoginData().setSignature(data.getRawString("Signature", true));
			Object[] args = {"we got sessionId = " + connector.sessionId};
			AccountInfoData acnt = new AccountInfoData(data, "Account.", getMessageType("AccountInfo"));
			settings.setMinVersion(data.getInt("NewConversations", false, 0));
			settings.setMaxVersion(data.getInt("NewPromotionsCount", false, 0));
			settings.setAccountInfo(acnt);
			if(data.getInt("LoginMethod", true) == 2)
				settings.getLoginData().setGuest(acnt.accountId, data.getRawString("Signature", true));

			if(mgr != null)
			{
				mgr.busy = false;
				if(AppGenManager.getInstance().getSettings().getGameSettings().multiLanguageEnabled)
					AppGenManager.getInstance().hasFeature();
			}
			dmyList.add(acnt);

			// Value 1 adds a registration reminder popup with register and remind-later buttons;
			// value 2 stores screen parameters "12|1|true" in the intent extras instead.
			int mustCompleteRegistration = data.getInt("MustCompleteRegistration", false, 0);
			if(mustCompleteRegistration == 1)
			{
				PopUpGenData pop = new PopUpGenData(getMessageType("ServerPopup"));
				pop.title = settings.getTranslation("GUEST_REGISTRATION_TITLE");
				pop.text = settings.getTranslation("REGISTER_REMINDER");
				ButtonGenData registerButton = ServiceLocator.INSTANCE.getActionFactory().createEnumButton(ActionType.Screen, 1, settings.getTranslation("BUTTON_REGISTER"));
				registerButton.action.firstParam = "12|1";
				pop.setButtonPair(registerButton, ServiceLocator.INSTANCE.getActionFactory().createEnumButton(ActionType.Close, 1, settings.getTranslation("REMIND_ME_LATER")));
				dmyList.add(pop);
			}
			else if(mustCompleteRegistration == 2)
			{
				Bundle bundle = new Bundle();
				bundle.putString("screen params", "12|" + String.valueOf(1) + "|" + String.valueOf(true));
				AppGenManager.intentExtras = bundle;
			}

			if(data.containsKey("SavedData"))
			{
				ServerSavedData savedData = new ServerSavedData(data, "", getMessageType("ServerSavedData"));
				int port = savedData.savedData.getInt("Port", false, -1);
				String tableId = savedData.savedData.getRawString("TableId", false);
				ServerAddress currentServer = connector.currentServer;
				// Saved play goes to the main menu when the port differs from the current server's
				// or there is no table id; otherwise the saved data is dispatched. Client data is
				// then cleared either way.
				if(currentServer != null && currentServer.port != port || tableId == null)
					dmyList.add(new MoveToMainMenu(getMessageType("InternalMoveMainMenu"), -1, null));
				else
					dmyList.add(savedData);
				sendClientData((ProtocolMessage) null);
			}

			if(data.getInt("DownloadGames.~Count", false, 0) > 0)
				parseList(data, getMessageType("DownloadGames"), dmyList);

			// Dynamic links and daily bonuses are reset to null when the answer lists none, so old
			// values do not linger.
			if(data.getInt("DynamicLinks.~Count", false, 0) > 0)
				parseList(data, getMessageType("DynamicLinks"), dmyList);
			else
				settings.setDynamicLinks((DataObjectList) null);

			if(data.getInt("Bonuses.~Count", false, 0) > 0)
				settings.setDailyBonuses(new DailyBonusesData(data, "Bonuses", type));
			else
				settings.setDailyBonuses((DailyBonusesData) null);

			// The referrer is cleared after a login succeeds, so only logins before that send it.
			ReferrerReceiver.clearReferrer(gManager);
			loginSource = 0;
			GcmRegistrationManager.getInstance().registerIfNeeded();
			break;
		}

        case NEW_CONVERSATION_MESSAGE: 
        {
            ConversationMessageData newMessageData = new ConversationMessageData(data, "", getMessageType("NewConversationMessage"));
            dmyList.add(newMessageData);
            if(newMessageData.newConversations >= 0)
            	settings.setMinVersion(newMessageData.newConversations);
            break;
        }

        case PONG:
        {
        	dmyList.add(new DataObject(getMessageType("Pong"), (byte) 0));
        	break;
        }

        // Init is cancelled first; an error whose only button exits also closes the connection.
        case SERVER_ERROR: 
        {
        	ServiceLocator.INSTANCE.getActionFactory();
        	ServerErrorGenData serverError = new ServerErrorGenData(data, "", AppGenManager.getInstance().getLocalDb().getMessageType("ServerError"));
			cancelInitProcess();
			if(serverError.buttons.length == 1 && serverError.buttons[0].action.actionType == ActionType.Exit)
			{		
				closeConnector2(true);
			}

			// A relogin error with a stored login clears the session and re-inits, unless the
			// parked message was already sent three or more times, in which case the error is
			// shown.
			if(serverError.errorType == LoginErrorType.ReLogin && settings.getLoginData().getState() != LoginState.NONE)
			{
				clearSession();
				if(redirectMessage != null && redirectMessage.sendCount >= 3)
					dmyList.add(serverError);
				else
					executeInit2Default(1);
				break;
			}

			// Redirects are counted: more than three, or a redirect to the current address, posts
			// a connection problem; otherwise the new address is reconnected. Either way the user
			// is sent to the main menu.
			if(serverError.errorType == LoginErrorType.Redirect)
			{
				redirectMessage = null;
				if(++redirectCount > 3)
					postProtocolProblem(settings.getTranslation("CONNECTION_PROBLEM_TEXT"), 0, true,
							new Exception("too many redirects to: " + serverError.address + " " + serverError.port + " " + serverError.message),
							false, true);
				else if(!changeConnector(serverError.address, serverError.port, serverError.message))
					postProtocolProblem(settings.getTranslation("CONNECTION_PROBLEM_TEXT"), 0, true,
							new Exception("Server Redirect to the same current connection settings: " + serverError.address
							+ " " + serverError.port + " " + serverError.message), false, true);
				else
					reconnect(false);

				dmyList.add(new MoveToMainMenu(getMessageType("InternalMoveMainMenu"), -1, null));
				if(settings.getLoginData().getState() == LoginState.NONE)
					dmyList.add(serverError);
				break;
			}

			switch (serverError.errorType) 
			{
			case FacebookLogin:
				settings.getLoginData().clear();				
				postProtocolProblem(serverError.message, 3, false, null, true, false);		
				break;
				
			case Login:
				resetSession(false);
				postProtocolProblem(serverError.message, 2, false, null, true, false);
				break;

			case OtherClientLogin:
				postProtocolProblem(serverError.message, 0, true, null, true, false);
				break;

			// Stores login method 1 with the current account id, clears the session and re-inits
			// with reason 3, unless three sends were already made.
			case ValidateFacebook:
				settings.saveLoginDetails(null, null, 1, null, settings.getAccountId());
				clearSession();				
				cancelInitProcess();
				if(redirectMessage != null && redirectMessage.sendCount >= 3)
					dmyList.add(serverError);
				else
					executeInit2Default(3);				
				break;				

			default:
				dmyList.add(serverError);
				break;			
			}						
			break;
		}

        case PASSWORD_RECOVERY:
        {
            dmyList.add(new PasswordRecoveryData(data, "", getMessageType("PasswordRecovery")));
            break;
        }

        case SERVER_ID:
        {
        	// Falls back to "NO ID" when the key is missing.
        	tavorServerId = data.getString("TavorServerId", false, "NO ID");
        	Object[] param = {"TavorServerId=" + tavorServerId};
        	break;
        }

        case SERVER_NOTIFY:
        {
        	dmyList.add(new ServerNotifyData(data, "", getMessageType("ServerNotify")));
        	break;
        }

        case SERVER_POPUP:
        {
        	dmyList.add(ServiceLocator.INSTANCE.getActionFactory().createPopUp(data, ""));
        	break;
        }

        case TABLE_DATA:
        {
        	ActionFactory factory = ServiceLocator.INSTANCE.getActionFactory();
        	getMessageType("TableInfo");
        	TableGenData tableData = factory.loadTable(data);
        	dmyList.add(tableData);
        	String tableId = tableData.tableId;
        	// Each action is decoded by the subclass's parseElements with prefixes "Actions0.",
        	// "Actions1." and so on.
        	int actionCount = data.getInt("Actions" + ".~Count", false, 0);
        	for(int i = 0; i < actionCount; i++)
        		parseElements(data, "Actions" + i + ".", dmyList);
        	break;
        }

        case LEAVE_TABLE:
        {
        	dmyList.add(new DataObject(getMessageType("LeaveTable"), (byte) 0));
        	break;
        }

        case SET_EXPRESS_CHECKOUT:
        {
            dmyList.add(new PayPalSetEcData(data, "", getMessageType("PayPalSetExpressCheckout")));
            break;
        }

        case ASSET_REGISTRATION:
        {
        	dmyList.add(new DataObject(getMessageType("SetAssetType"), (byte) 0));
        	break;
        }

        // Types in the table but not handled here throw ProtocolException, which parseMessage
        // turns into a posted problem.
        default:
        	throw new ProtocolException("type = " + eventType, " no such message type");
        }
        
        if(listName != null)
        	parseList(data, getMessageType(listName), dmyList);
        
        return eventType;
	}

	/**
	 * Each case sizes the element array from the list's count and reads entries under
	 * "Elements0.", "Elements1." and so on; unknown list types throw.
	 */
	public void parseList(ProtocolMessage data, ProtocolMessage2 type, ArrayList dmyList) throws ProtocolException
	{
		if(type.getStatus() != 0)
			throw new ProtocolException("type = " + type.type, " no such message type");
		ProtocolMessageType listDataType = (ProtocolMessageType)type.type;
		Object[] p = {"parseList listDataType = " + listDataType};

    	if(listDataType != null)
    	{
	    	switch (listDataType)
	    	{
			case LIST_AVATARS:
				DataObjectList ldo = new DataObjectList(data, type);
				ldo.elements = new AvatarData[ldo.count];
				for(int j = 0 ; j < ldo.elements.length ; j++)
					ldo.elements[j] = new AvatarData(data, "Elements" + j + ".", null);
				dmyList.add(ldo);
				break;

			case LIST_CONVERSATION_MESSAGES:
				DataObjectList co = new ConversationMessagesObjectList(data, type);
				co.elements = new ConversationMessageData[co.count];
				for(int j = 0 ; j < co.elements.length ; j++)
					co.elements[j] = new ConversationMessageData(data, "Elements" + j + ".", null);
				dmyList.add(co);
				break;

			case LIST_CONVERSATIONS:
				DataObjectList convObject = new ConversationsObjectList(data, type);
				convObject.elements = new ConversationData[convObject.count];
				for(int j = 0 ; j < convObject.elements.length ; j++)
					convObject.elements[j] = new ConversationData(data, "Elements" + j + ".", null);
				dmyList.add(convObject);
				break;

			case LIST_COUNTRIES:
				DataObjectList ldo2 = new DataObjectList(data, type);
				ldo2.elements = new CountryData[ldo2.count];
				for(int j = 0 ; j < ldo2.elements.length ; j++)
					ldo2.elements[j] = new CountryData(data, "Elements" + j + ".", null);
				dmyList.add(ldo2);
				break;
			
			// Dynamic links are read under "DynamicLinks" prefixes and stored in the settings
			// rather than dispatched.
			case LIST_DYNAMIC_LINKS:
				DataObjectList dynamicLinks = new DataObjectList(data, "DynamicLinks.", type);
				dynamicLinks.elements = new DynamicLinkGenData[dynamicLinks.count];
				for (int j = 0; j < dynamicLinks.elements.length; ++j)
                {
					DataObject[] items = dynamicLinks.elements;
					ServiceLocator.INSTANCE.getActionFactory();
	                items[j] = new DynamicLinkGenData(data, "DynamicLinks" + j + ".", null);
                }
				AppGenManager.getInstance().getSettings().setDynamicLinks(dynamicLinks);
				break;
	
			// Download games are filtered against installed games and are not added to dmyList.
			case LIST_DOWNLOAD_GAMES:
				DataObjectList game = new DataObjectList(data, "DownloadGames.", getMessageType("DownloadGames"));
				game.elements = new DownloadGameData[game.count];
				for(int j = 0 ; j < game.elements.length ; j++)
					game.elements[j] = new DownloadGameData(data, "DownloadGames" + j + ".", null);

				AppGenManager.getInstance().getSettings();
				GameSessionBase.filterInstalledGames((DownloadGameData[])game.elements);
				break;
	
			case LIST_LANGUAGES:
				DataObjectList lDa = new LanguageListData(data, type);
				lDa.elements = new LanguageData[lDa.count];
				for(int j = 0 ; j < lDa.elements.length ; j++)
					lDa.elements[j] = new LanguageData(data, "Elements" + j + ".", null);
				dmyList.add(lDa);
				break;
	
			case LIST_PAYMENT_METHODS:
				DataObjectList pm = new DataObjectList(data, type);
				pm.elements = new PaymentMethodData[pm.count];
				for(int j = 0 ; j < pm.elements.length ; j++)
					pm.elements[j] = new PaymentMethodData(data, "Elements" + j + ".", null);
				dmyList.add(pm);     
				break;
	
			case LIST_PLAYER_INFO:
				DataObjectList plda = new DataObjectList(data, type);
				plda.elements = new PlayerInfoListCategoryData[plda.count];
				for(int j = 0 ; j < plda.elements.length ; j++)
					plda.elements[j] = new PlayerInfoListCategoryData(data, "Elements" + j + ".", null);
				dmyList.add(plda);
				break;
	
			case LIST_PROCESS_OPTIONS:
				DataObjectList pro = new DataObjectList(data, type);
				pro.elements = new ProcessOptionData[pro.count];
				
				for(int j = 0 ; j < pro.elements.length ; j++) 
					pro.elements[j] = new ProcessOptionData(data, "Elements" + j + ".", null);
				
	            dmyList.add(pro);
				break;
			
			case LIST_SERVERS:
				DataObjectList servers = new DataObjectList(data, type);
				servers.elements = new ServerInfoData[servers.count];
				for(int j = 0 ; j < servers.elements.length ; j++)
				{
	                servers.elements[j] = new ServerInfoData(data, "Elements" + j + ".", null);
				}			
	            dmyList.add(servers);
				break;
				
			// Virtual goods are stored in the settings as categories and not dispatched.
			case LIST_VIRTUAL_GOODS:
				DataObjectList go = new DataObjectList(data, type);
				go.elements = new GoodsCategoryData[go.count];
				for(int j = 0 ; j < go.elements.length ; j++) 
					go.elements[j] = new GoodsCategoryData(data, "Elements" + j + ".", null);
				GoodsCategoryData[] categories = (GoodsCategoryData[])go.getElements();
			    AppGenManager.getInstance().getSettings().setGoodsCategories(categories);
				break;
	
			case LIST_SEARCH_ONLINE_PLAYERS:	 
				DataObjectList search = new DataObjectList(data, type);
				search.elements = new PlayerInfoItemData[search.count];
				for(int j = 0 ; j < search.elements.length ; j++)
					search.elements[j] = new PlayerInfoItemData(data, "Elements" + j + ".", null);
				dmyList.add(search);
				break;

			case LIST_PROMOTIONS:
				dmyList.add(new PromotionListData(data, "Elements", getMessageType("Promotions")));
				break;

			default:
				throw new ProtocolException("parseList", "no such action = " + listDataType);
	    	}
    	}
    }

	/**
	 * Handles a received message: parses it, dispatches the resulting data objects and stops the matching request.
	 */
	protected final void parseMessage(NetMessage sm)
	{
		Object[] msg = {"parseMessage StringProtocolBundle.getType()=[" + sm.priority + "]  getMessage()=[" + sm.text + "]"};
		switch (sm.priority) 
		{
		case 0:
		{	               
			// The shared list is reused, so objects must be copied out before the next message is
			// parsed.
			if(parsedObjects == null)
				parsedObjects = new ArrayList();
			else
				parsedObjects.clear();

			try 
			{
				ProtocolMessage data = ProtocolMessage.parse(sm.text);
				
				String key = data.getRawString("~Type", true);
				ProtocolMessage2 type = getMessageType(key);
				if(type == null)
					throw new ProtocolException("no DataTypes found to match [" + key + "]");
				// LOGIN_INFO runs its latency check inside parseResponse, so each message is
				// checked once.
				if(type.type != ProtocolMessageType.LOGIN_INFO)
				{
					String print = sm.text;
					checkLatency(data);
				}				
				Object[] args = {"****parseMessage [" + type.type + "]*****"};

				String messageId = data.getString("MUId", false, null);
				Enum eventType = parseResponse(data, type, parsedObjects);

				int popupCount = data.getInt("Popups" + ".~Count", false, 0);
				for(int i=0;i<popupCount;i++)
					parsedObjects.add(ServiceLocator.INSTANCE.getActionFactory().createPopUp(data, "Popups" + i + "."));

				// Objects are posted before the pending request is stopped and before the init
				// process sees the message.
				if(!parsedObjects.isEmpty())
				{
					DataObject[] tmp = new DataObject[parsedObjects.size()];
					parsedObjects.toArray(tmp);
					postDataObjects(tmp);
				}
				listenerStopRequest(eventType, messageId);

				if (initProcess != null)
					initProcess.handleMessage(type);

				// Any parsed reply clears the ping being watched, so the run loop no longer times
				// it out.
				lastPingMessage = null;
			}
			catch (Exception e)
			{
				String importantInfo = sm.text;
				new StringBuilder("Problem with stringTableResponse:\ntext messages = [").append(importantInfo).append("]");
				Logger2.flush();
				Exception error = new Exception("Problem with stringTableResponse:\n" + 
						"text messages = [" + importantInfo + "]\n" + e.toString());
				error.setStackTrace(e.getStackTrace());

				// A parse failure closes the connection, shows the resend text, reports twice and
				// tells a running init process with a null type.
				postProtocolProblem(AppGenManager.getInstance().getSettings().getTranslation("RESEND_TEXT"), 
						0, true, error, false, true);
				postLogError(error, null);
				if (initProcess != null)
					initProcess.handleMessage(null);
			}
			break;
		}
    	case 1:
    		postDataObjects(new DataObject[]{new InternalInfoData(getMessageType("InternalInfoData"), sm.messageName, sm.deadline, sm.ready, sm.text)});
    		break;
		}
	}
		
	private static void saveServerAddress(String address, int port)
	{
		String timeStamp = Long.toString(System.currentTimeMillis());
		String serverAddressInfo = timeStamp + "|" + address + "|" + port;
		AppGenManager.getInstance().getSettings().putString("Server Adress", serverAddressInfo);
	}

	/**
	 * Sends the message, opening or redirecting the connection when needed.
	 * In offline mode canned responses are fed in instead.
	 */
	private boolean sendMessage2(NetMessage sm, boolean viaQueue)
	{
		boolean result = false;
		if(AppGenManager.debugEnabled)
		{
			Object[] msg = {"SEND USING OFFLINE_MODE"};
			if(this.initProcess != null)
				this.initProcess.signal(1073741824);

			String[] sub = sm.text.split("\\|");
			String temp = null;

			// Finds the "~Name" field of the pipe-separated text; without one the message name
			// picks the canned response.
			for(int i=0;i<sub.length;i++)
			{
				String[] subs = sub[i].split("=");
				if(subs[0].equals("~Name"))
				{
					temp = subs[1];
					break;
				}
			}

			if(temp != null)
			{
				if(temp.equals("VirtualGoods"))
				{
					String virtualGoods = "~Type=VirtualGoods|Elements.~Count=1|Elements0.TotalCount=16|Elements.TotalCount=1|Elements0.Goods.~Count=16|Elements0.ListCode=3|Elements0.Title=Foods|Elements0.StartIndex=0|Elements0.Goods0.Name=Icecream|Elements0.Goods0.Price=1|Elements0.Goods0.Currency=6|Elements0.Goods0.Id=25|Elements0.Goods0.SmallImageUrl=Goods/Foods/ice_cream_small.png|Elements0.Goods0.BigImageUrl=Goods/Foods/ice_cream_big.png|Elements0.Goods1.Name=Lemonade|Elements0.Goods1.Price=2|Elements0.Goods1.Currency=6|Elements0.Goods1.Id=3|Elements0.Goods1.SmallImageUrl=Goods/Drinks/drink_capirinha_small.png|Elements0.Goods1.BigImageUrl=Goods/Drinks/drink_capirinha_big.png|Elements0.Goods2.Name=Cranberry|Elements0.Goods2.Price=2|Elements0.Goods2.Currency=6|Elements0.Goods2.Id=10|Elements0.Goods2.SmallImageUrl=Goods/Drinks/drink_sotb_small.png|Elements0.Goods2.BigImageUrl=Goods/Drinks/drink_sotb_big.png|Elements0.Goods3.Name=Maki-sushi|Elements0.Goods3.Price=3|Elements0.Goods3.Currency=6|Elements0.Goods3.Id=27|Elements0.Goods3.SmallImageUrl=Goods/Foods/Maki-sushi_small.png|Elements0.Goods3.BigImageUrl=Goods/Foods/Maki-sushi_big.png|Elements0.Goods4.Name=Cookies|Elements0.Goods4.Price=30|Elements0.Goods4.Currency=5|Elements0.Goods4.Id=16|Elements0.Goods4.SmallImageUrl=Goods/Foods/Cookies_small.png|Elements0.Goods4.BigImageUrl=Goods/Foods/Cookies_big.png|Elements0.Goods5.Name=Lollipop|Elements0.Goods5.Price=30|Elements0.Goods5.Currency=5|Elements0.Goods5.Id=26|Elements0.Goods5.SmallImageUrl=Goods/Foods/lollipop_small.png|Elements0.Goods5.BigImageUrl=Goods/Foods/lollipop_big.png|Elements0.Goods6.Name=AppleJuice|Elements0.Goods6.Price=50|Elements0.Goods6.Currency=5|Elements0.Goods6.Id=2|Elements0.Goods6.SmallImageUrl=Goods/Drinks/drink_brown_ale_small.png|Elements0.Goods6.BigImageUrl=Goods/Drinks/drink_brown_ale_big.png|Elements0.Goods7.Name=Cupcake|Elements0.Goods7.Price=50|Elements0.Goods7.Currency=5|Elements0.Goods7.Id=17|Elements0.Goods7.SmallImageUrl=Goods/Foods/Cupcake_small.png|Elements0.Goods7.BigImageUrl=Goods/Foods/Cupcake_big.png|Elements0.Goods8.Name=Croissant|Elements0.Goods8.Price=95|Elements0.Goods8.Currency=5|Elements0.Goods8.Id=20|Elements0.Goods8.SmallImageUrl=Goods/Foods/croissant_small.png|Elements0.Goods8.BigImageUrl=Goods/Foods/croissant_big.png|Elements0.Goods9.Name=Soda|Elements0.Goods9.Price=100|Elements0.Goods9.Currency=5|Elements0.Goods9.Id=18|Elements0.Goods9.SmallImageUrl=Goods/Foods/CocaCola_small.png|Elements0.Goods9.BigImageUrl=Goods/Foods/CocaCola_big.png|Elements0.Goods10.Name=Sodalight|Elements0.Goods10.Price=100|Elements0.Goods10.Currency=5|Elements0.Goods10.Id=19|Elements0.Goods10.SmallImageUrl=Goods/Foods/ColaDiet_small.png|Elements0.Goods10.BigImageUrl=Goods/Foods/ColaDiet_big.png|Elements0.Goods11.Name=RootBeer|Elements0.Goods11.Price=100|Elements0.Goods11.Currency=5|Elements0.Goods11.Id=11|Elements0.Goods11.SmallImageUrl=Goods/Drinks/drink_stout_small.png|Elements0.Goods11.BigImageUrl=Goods/Drinks/drink_stout_big.png|Elements0.Goods12.Name=Doughnut|Elements0.Goods12.Price=150|Elements0.Goods12.Currency=5|Elements0.Goods12.Id=21|Elements0.Goods12.SmallImageUrl=Goods/Foods/doughnut_small.png|Elements0.Goods12.BigImageUrl=Goods/Foods/doughnut_big.png|Elements0.Goods13.Name=Fries|Elements0.Goods13.Price=220|Elements0.Goods13.Currency=5|Elements0.Goods13.Id=22|Elements0.Goods13.SmallImageUrl=Goods/Foods/fries_small.png|Elements0.Goods13.BigImageUrl=Goods/Foods/fries_big.png|Elements0.Goods14.Name=LimeJuice|Elements0.Goods14.Price=300|Elements0.Goods14.Currency=5|Elements0.Goods14.Id=12|Elements0.Goods14.SmallImageUrl=Goods/Drinks/drink_vodka_tonik_small.png|Elements0.Goods14.BigImageUrl=Goods/Drinks/drink_vodka_tonik_big.png|Elements0.Goods15.Name=YogurtDrink|Elements0.Goods15.Price=350|Elements0.Goods15.Currency=5|Elements0.Goods15.Id=14|Elements0.Goods15.SmallImageUrl=Goods/Drinks/drink_white_russian_small.png|Elements0.Goods15.BigImageUrl=Goods/Drinks/drink_white_russian_big.png|Elements0.Goods16.Name=Hotdog|Elements0.Goods16.Price=350|Elements0.Goods16.Currency=5|Elements0.Goods16.Id=24|Elements0.Goods16.SmallImageUrl=Goods/Fo";
					sendRawMessage(virtualGoods);
				}
				else if(temp.equals("Servers"))
				{
					String servers = "~Type=List|~Name=Servers|Elements0.Name=Magic 2|Elements0.Address=203.0.113.1|Elements0.Port=9400|Elements1.Name=Magic 3|Elements1.Address=203.0.113.2|Elements1.Port=9400|Elements2.Name=Server 4|Elements2.Address=203.0.113.3|Elements2.Port=9400|Elements3.Name=Magic 5|Elements3.Address=203.0.113.4|Elements3.Port=9400|Elements.~Count=4|MUId=9|MUIdServerIn=1313986289204";
					sendRawMessage(servers);
				}
			}
			else
			{
				String key = sm.messageName;
				if(key.equals("GetGameSettings"))
				{
					String gameSettings = "~Type=GameSettings|UtcServerTime=1314111287310|BaseDownloadUrl=http://img.game.example/Android/XXLarge/|ChatActive=True|CreditCardClearanceMethod=4|TranslationVersion=1|FacebookActive=True|FacebookApplicationId=YOUR_FACEBOOK_APP_ID|FacebookLoginDays=1|FacebookSingleSignOn=True|FAQLink=http://www.game.example/faq.html|GoodsVersion=2|HelpUrl=http://m.game.example/LiveHoldem|LoggerUrl=http://cl.game.example/Default.aspx?client%3D1@AndroidMobile@Google|MessageTimeOut=20000|PostToMarketActive=False|RateUsActive=True|RateUsText=If you enjoy our game, please take the time to rate & feedback us on the Android Market.\nThis will allow us to continue providing you with the best gameplay on our free Poker application.|RateUsTitle=Please rate us|ShareDownloadUri=http://www.game.example/DownloadApk.aspx?ClientName%3D{CLIENTNAME}&ExternalId%3D{EXTERNALID}|ShareMailSubject=Play Live Holdem Poker Pro against me|ShareTitle=Share Live Holdem Pro via|SupportLink=http://www.game.example/support/?ExternalId%3D{EXTERNALID}&SessionId%3D{SESSIONID}|TapjoyActive=False|PlatinumPort=9450|TournamentsActive=True|TournamentPort=9500|VersionDownloadUri=market://details?id%3Dcom.example.liveholdempro|WidgetHelpLink=http://m.game.example/liveholdem/widgethelp.aspx|YouTubeLink=http://www.youtube.com/watch?v%3DN8AVzTjN5Sw|YouTubeLinkNotify=True|ZongActive=True|ComposeMessagesActive=True|IMMaxMessageLength=140|ScreenNameRegex=^(?!.* .* )[\\w ]{2,20}$|TrustFacebookConnect=True|MUId=1|MUIdServerIn=1314111287312|MUIdServerOut=1314111287312";
					sendRawMessage(gameSettings);
				}
				else if(key.equals("Login"))
				{
					String loginInfo = "~Type=LoginInfo|LoginMethod=1|Signature=SIGNATURE_PLACEHOLDER|SessionId=373d6591-ccdf-4792-9b86-6fd6f7363775|GameServerDisplayName=Server 1|NewConversations=0|Account.AccountId=79c6314c-c8c7-4b17-ad86-6bfbdb889942|Account.Name=Sample Player|Account.ImageUrl=http://graph.facebook.com/1000000000/picture?type%3Dnormal|Account.Balance=3000|Account.Rank=1|Account.DiamondsBalance=0|Account.OnlineFriendsCount=0|Account.RegistrationProccess=25%25|Account.UpperExperienceLevel=100|Account.LowerExperienceLevel=0|Account.Experience=0|UtcServerTime=1320751625947|Popups0.Title=You have won|Popups0.Subtitle=a welcome bonus of 2,500 Battle coins!|Popups0.Text=Come back tomorrow for more coins!|Popups0.Type=1|Popups0.Buttons.~Count=0|Popups1.Title=You have just received|Popups1.Subtitle= 500 In-Game coins|Popups1.Text=For using Facebook Connect|Popups1.Type=1|Popups1.Buttons.~Count=0|DownloadGames.~Count=0|Popups.~Count=2|MUId=1320751595038_3|MUIdServerIn=1320751624479|MUIdServerOut=1320751625948|MUIdServerAlazBeginOut=1320751625948";
					sendRawMessage(loginInfo);
					String serverPopup = "~Type=ServerPopup|Title=Great Job!|Subtitle=Your new position is #1|Text=You have passed 'yyyyy' on the leader board|ImageUrl=Avatars/default_small.png|Type=13|Buttons.~Count=0|MUIdServerAlazBeginOut=1320755572949";
					sendRawMessage(serverPopup);
				}
				else if(key.equals("AccountInfo"))
				{
					String accountInfo = "~Type=AccountInfo|AccountId=5374dfd4-9722-4fba-8ce8-2e8abc779c91|Name=Live poker|ImageUrl=Avatars/avatar_male1_small.png|Balance=19980|DiamondsBalance=0|Rank=1|LastAchievement.Url=Goods/PlayerStatus/vip_small.png|LastAchievement.Description=VIP Player|RegistrationProccess=0%25|UpperExperienceLevel=49|LowerExperienceLevel=0|Experience=0|MUId=5|MUIdServerIn=1313592743769|MUIdServerOut=1313592743769";
					sendRawMessage(accountInfo);
				}
			}
			return true;
		}

		Object[] args = {"try to sendMessage() msg = ", sm.messageName, "sendByQueue = ", viaQueue};

		synchronized(pendingLock)
		{
			// The send time is stamped under pendingLock because the run loop reads it there when
			// checking timeouts.
			sm.deadline = System.currentTimeMillis();
		}

		if (viaQueue)
		{
			// With no connection, no init running and no close in progress, the message waits in
			// the connector queue while an init opens the connection.
			if (!connector.isConnected() && initProcess == null && !closing)
			{
				Object[] debugMessage = {"sendMessage() reqieres to open a connection", sm.text};					
				connector.enqueue(sm);
				executeInit2(1, false);
			}
			else if(redirectTarget != null && initProcess == null)
			{
				Object[] debugMessage = {"sendMessage() reqieres to redirect a connection", sm.text};
				redirectMessage = sm;
				sm.recordSend();
				reconnect(false);
			}
			else
			{
				connector.enqueue(sm);
			}
			result = true;
		}
		else if(connector.send2(sm) == 0)
			result = true;

		return result;
	}

	/**
	 * Sends the message unless a connection problem is posted, updating the ping and idle timers.
	 * @return true if the message has been sent.
	 */
	protected final boolean sendMessageWithTimeouts(NetMessage request, boolean requiresListenerAndTimeouts, boolean sendInGroup, boolean considerPing)
	{
		boolean result = false;
		if (problemCode != Integer.MIN_VALUE)
		{
			Object[] args = {"sendMessage() a message being send during a connProblemPosted = " + problemCode};
		}
		else
		{
			long curTime = System.currentTimeMillis();
			if(considerPing)
				nextPingTime = 180000L + curTime;
			if(requiresListenerAndTimeouts)
				lastActivityTime = curTime;
			
			result = sendMessage2(request, sendInGroup);
		}
		return result;
	}

	/**
	 * In debug mode no answer is expected, so canned responses never leave requests pending; all
	 * requests go through the queue and are marked required.
	 */
	public final boolean sendRequest(ProtocolMessage msg, Enum receiveActionType, boolean requiresAnswer)
	{
		if(AppGenManager.debugEnabled)
		{
			receiveActionType = null;
			requiresAnswer = false;
		}

		return sendMessageWithTimeouts(buildMessage(msg, requiresAnswer, receiveActionType, true), true, true, true);
	}
	
	/**
	 * Dispatches any queued objects in case there is at least one listener.
	 */
	final void dispatchQueued()
	{
		while(protocolListener != null && !pendingMessages.isEmpty())
		{
			DataObject obj;
			synchronized(queueLock)
			{
				if(protocolListener != null && !pendingMessages.isEmpty())
					obj = (DataObject)pendingMessages.remove(0);
				else
					obj = null;
			}
			
			// A listener returning false only logs the object's type; the object is not queued
			// again.
			if(obj != null && !protocolListener.handleData(obj))
			{
				Object[] info = {
						"Make Sure you return true and not putting break in your switch case, the listener: " + 
						(protocolListener != null ? protocolListener.getClass().getSimpleName() : null) + 
						" couldn't handle the message [" + obj.getHeader().type + "]"};
			}
		}
	}

    /**
     * With an init process running, the Facebook expiry is set to 0 and the process is signalled
     * with 8; otherwise a new init starts.
     */
    public final void onFinish() 
    {
        if(initProcess != null)
        {
            facebookConnector.facebook.setExpiresIn(0L);
            initProcess.signal(8);
        }
        else
            executeInit2(1, false);
    }   

	/**
	 * Implemented by subclasses to decode one table action under the given prefix, such as
	 * "Actions0.", into the list.
	 */
	protected abstract void parseElements(ProtocolMessage gamerList, String prefix, ArrayList list) throws ProtocolException;
}
