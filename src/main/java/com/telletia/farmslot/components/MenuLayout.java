/*
 * Hosts a screen's content between a shared top bar (inbox badge, gold balance, rank bar, back
 * button) and bottom bar (gifts, friends, buy gold, earn gold, settings), with a menu list that
 * can take the content's place. inflateLayout must run before anything else that touches views: it
 * finds the bar views, inflates the screen layout into the stub, loads the bitmaps shared through
 * static fields, and sizes every control as a fraction of the screen size. setMenuMode fills
 * menuItems for the home, welcome or panel mode, swaps visibility between the list and the
 * content, and attaches a different click listener for the welcome and panel lists. The static
 * onMenuItemClick and onMenuItemAction take a tapped index and dispatch on that entry's action.
 * onDataReceived reacts to server messages, which can relabel toggle rows, clear in-flight guards
 * and refresh the balance, after translating enum ordinals through lazily built tables.
 */
package com.telletia.farmslot.components;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.GameSettingsData;
import com.telletia.farmslot.screens.ApplicationActivity;
import com.telletia.farmslot.screens.ChangeForgetNickPassActivity;
import com.telletia.farmslot.screens.DownloadGamesListActivity;
import com.telletia.farmslot.screens.FacebookConnectActivity;
import com.telletia.farmslot.screens.ImageSelectionActivity;
import com.telletia.farmslot.screens.LanguageSelectionActivity;
import com.telletia.farmslot.screens.LoginRegisterActivity;
import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.farmslot.screens.PaymentMethodsActivity;
import com.telletia.farmslot.screens.PromotionListActivity;
import com.telletia.farmslot.screens.WelcomeActivity;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DailyBonusesData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.FriendsInvitationData;
import com.telletia.infra.protocol.dataobjects.GcmRegisterData;
import com.telletia.infra.ui.components.EnhancedTextView;
import com.telletia.infra.ui.components.PopUpGenData;

import alnovio.AdLog;
import alnovio.AnalyticsTracker;
import alnovio.AssetBitmapLoader;
import alnovio.AuthStateListener;
import alnovio.GcmRegistrationManager;
import alnovio.GameSettingsStore;
import alnovio.HelpWebViewClient3;
import alnovio.Logger2;
import alnovio.MenuAction;
import alnovio.MenuAdapter;
import alnovio.MenuClickListener;
import alnovio.MenuEntry;
import alnovio.MenuItemClickListener;
import alnovio.MenuSetupTask;
import alnovio.MenuTabClickListener;
import alnovio.OpenLinkAction;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.RestoreSessionTask;
import alnovio.ResumeSessionTask;
import alnovio.ResponseHolder;
import alnovio.ServerConnection;
import alnovio.SignOutTask;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;
import alnovio.Dimension;
import alnovio.WebDialog;
import alnovio.AppUtils;

import java.util.ArrayList;

/**
 * Layout with the top bar, the bottom bar and the menu list shown over the screen content.
 */
public class MenuLayout extends RelativeLayout
{
    /** Menu mode constants **/
    private static final int MENU_HOME = 4;

    /**
     * Welcome mode: a list of gold and offer entries. onDataReceived rebuilds it after every
     * message that reaches the balance refresh, because its entries depend on login data and
     * settings.
     */
    private static final int MENU_WELCOME = 5;

    /**
     * Panel mode: account and settings entries, opened by the menu key. onDataReceived rebuilds it
     * only while refreshPending is set.
     */
    private static final int MENU_PANEL = 6;

    /** Activity */
    private AppGenActivity activity;

    /** Top layout */
    private RelativeLayout topLayout;

    /** InboxButton size */
    private int inboxSize;

    /** 'Inbox' button */
    private Button inboxButton;

    /** Inbox number text */
    private TextView inboxNumberText;

    /** User gold icon photo */
    private ImageView userGoldIcon;

    /** User gold text */
    private TextView userGoldText;

    /** 'Back' button */
    private Button backButton;

    /** Rank bar view */
    private RankBarView rankBar;

    /** Bottom layout */
    private RelativeLayout bottomLayout;

    /** Friends button */
    private ImageButton friendsButton;

    /** Buy gold button */
    private EnhancedTextView buyGoldButton;

    /** Earn gold button */
    private EnhancedTextView earnGoldButton;

    /** Settings button */
    private ImageButton settingsButton;

    /** Gifts layout */
    private RelativeLayout giftsLayout;

    /** Gifts text image */
    private EnhancedTextView giftsText;

    /** Gift number text */
    private TextView giftsNumberText;

    /** Flag indicating if the mobile payment entry is offered */
    private boolean mobilePaymentEnabled;

    /** Flag indicating whether "Earn gold" is to be called. */
    private boolean earnGoldFlag = false;

    /** Onclick listener for different layout buttons */
    private View.OnClickListener clickListener;

    /** Content view */
    public View contentView;

    /** Bitmap variables */
    private static Bitmap friendsNormalBitmap, friendsPressedBitmap;

    /**
     * Like every bitmap field here, this one is static and shared by all MenuLayout instances.
     * inflateLayout loads it only while the field is null, and recycleBitmaps frees it and sets it
     * back to null.
     */
    private static Bitmap inboxNormalBitmap, inboxPressedBitmap;

    private static Bitmap settingsNormalBitmap, settingsPressedBitmap;

    private static Bitmap giftsNormalBitmap, giftsPressedBitmap, giftsTextBitmap;

    private static Bitmap buyGoldNormalBitmap, buyGoldPressedBitmap;

    private static Bitmap earnGoldNormalBitmap, earnGoldPressedBitmap;

    private static Bitmap backNormalBitmap, backPressedBitmap;

    /**
     * topBarBitmap and bottomBarBitmap set the bar heights in inflateLayout from their proportions
     * at full screen width. inboxNumberBitmap is scaled by the inbox button's ratio to form the
     * badge behind the inbox count.
     */
    private static Bitmap inboxNumberBitmap, topBarBitmap, bottomBarBitmap;

    /**
     * Background of the gold text and of the rank bar. Its width, scaled to inboxSize, also
     * becomes the rank bar width.
     */
    private static Bitmap goldTextBitmap;

    /**
     * Cached table from a ProtocolMessageType ordinal to the case numbers switched on in
     * onDataReceived. It is filled once by getQtOrdinalMap, and any type it does not list stays 0.
     */
    private static int[] qtOrdinalMap;

    /**
     * Cached table from a MenuAction ordinal to the case numbers used by onMenuItemClick and
     * onMenuItemAction. It is filled once by getDnOrdinalMap.
     */
    private static int[] dnOrdinalMap;

    /**
     * The list view from android.R.id.list. It is visible in welcome and panel modes, where
     * contentView is hidden, and gone in home mode.
     */
    private ListView menuList;

    /**
     * Entries of the current mode. It is null until the first setMenuMode, and is then reused and
     * cleared on each rebuild. Handlers index into it by list position, so an index saved earlier
     * may point at a different entry after a rebuild.
     */
    private ArrayList menuItems;

    /**
     * A new adapter is created on each rebuild that leaves the list non-empty. The toggle handlers
     * edit an entry in place and then call notifyDataSetChanged on it.
     */
    private MenuAdapter menuAdapter;

    /**
     * Guards the slot-of-fame toggle so repeated taps send only one request. The
     * ASSET_REGISTRATION reply (case 63) clears it, and so does a SERVER_ERROR (case 52).
     */
    private boolean actionPending;

    /**
     * Holds MENU_HOME, MENU_WELCOME or MENU_PANEL. It starts at 0, which matches no mode, and
     * handleBackPressed and onDataReceived both read it.
     */
    private int currentMode;

    /**
     * Copied from the screen helper's scaleX in inflateLayout. Widths and margins are fractions of
     * it.
     */
    public int screenWidth;

    /**
     * Copied from the screen helper's scaleY in inflateLayout. Together with topBarHeight it sets
     * contentHeight.
     */
    public int screenHeight;

    /**
     * List index of the slot-of-fame row the user tapped. The ASSET_REGISTRATION reply relabels
     * that row only if it still holds that action.
     */
    private int selectedItemIndex;

    /**
     * List index of the notification toggle row, saved before registration changes. The
     * GCM_REGISTER reply reads it to relabel that row.
     */
    private int pendingItemIndex;

    /**
     * Top bar height in px, taken from the top bar bitmap's proportions at full screen width.
     * inboxSize is 75.2% of it.
     */
    private int topBarHeight;

    /**
     * Common height of the buy gold, earn gold and gifts controls. All their text, icon and badge
     * sizes derive from it.
     */
    private int buyButtonSize;

    /**
     * Width shared by the settings and friends buttons: 10.7% of the screen width.
     */
    private int settingsWidth;

    /**
     * Height shared by the settings and friends buttons: 63% of bottomBarHeight.
     */
    private int settingsHeight;

    /**
     * Bottom bar height in px, taken from the bottom bar bitmap's proportions at full screen
     * width.
     */
    private int bottomBarHeight;

    /**
     * Set only through setRefreshPending. ACCOUNT_INFO clears it right after saving login details,
     * so only ACCOUNT_BALANCE_UPDATE and NEW_CONVERSATION_MESSAGE still see it set and rebuild an
     * open panel.
     */
    private boolean refreshPending;
    /**
     * The help web dialog. A new one is created only when none exists or the last one is no longer
     * showing.
     */
    private WebDialog dialog;

    /**
     * Removed from the Facebook connector's event hub by unbindViews (only when not null) and by
     * goToLoginScreen (without a null check).
     */
    public AuthStateListener balanceListener;

    /**
     * Menu list width, 75% of the screen width. styleMenuButton also uses 2% of it as the icon
     * margins.
     */
    private int listWidth;

    /**
     * 80% of the height below the top bar. styleMenuButton derives the row text and icon sizes
     * from it.
     */
    private int contentHeight;

    /** Set when saved data arrived, so the next resume keeps the dialog manager blocked */
    private boolean savedDataReceived = false;

    /**
     * Constructor of class <code>MenuLayout</code>.
     * 
     * @param context
     *        the application context
     * @param attrs
     *        the {@link AttributeSet}
     */
    public MenuLayout(final Context context, final AttributeSet attrs)
    {
        // This is the only constructor, so the view comes from XML inflation. The context has to
        // be an ApplicationActivity because it is cast to one next.
        super(context, attrs);

        // Obtain the activity
        activity = (ApplicationActivity) context;
        Intent intent = activity.getIntent();
        // With Finish=true the constructor stops here, which leaves mobilePaymentEnabled false and
        // clickListener null.
        if (intent.getBooleanExtra("Finish", false)) {
            return;
        }
        // Account defaults to true on creation but to false in onNewIntent, so a freshly created
        // screen activates the dialog manager's protocol unless the intent says otherwise.
        boolean flag = intent.getBooleanExtra("Account", true);
        Object[] obj = new Object[]{"onCreate FLAG_TO_ACCOUNT", Boolean.valueOf(flag)};

        if (flag) {
            AppManager.getInstance2().getDialogManager().setProtocolActive(true, activity);
        }

        // Read once per layout, so the mobile payment entry in the welcome list reflects the
        // feature state at the time the layout was built.
        mobilePaymentEnabled = AppUtils.isFeatureEnabled();

        // One listener serves every bar button wired in inflateLayout. It is built with this
        // layout and the context.
        clickListener = new MenuClickListener(this, context);
    }

    /**
     * Returns the live list rather than a copy, so holders see each clear and refill done by
     * setMenuMode.
     */
    public static ArrayList getMenuItems(MenuLayout layout)
    {
        return layout.menuItems;
    }

    /**
     * Static accessor for the activity this layout was created with.
     */
    public static AppGenActivity getActivity(MenuLayout layout)
    {
        return layout.activity;
    }

    /**
     * Marks that the menu has to be rebuilt on the next account update; the flag value is ignored.
     */
    public static void setRefreshPending(MenuLayout layout, boolean pending)
    {
        layout.refreshPending = true;
    }

    /**
     * Updates the button layout.
     * 
     * @param pobjDO
     *        The received DataObject
     * @return The boolean if the DataObject was handled or not
     */
    public final boolean onDataReceived(final DataObject pobjDO)
    {
        // Only messages whose header status is 0 are handled. Any other status returns false
        // without touching the views.
        ProtocolMessage2 dtObjectHeader = pobjDO.getHeader();
        if (dtObjectHeader.getStatus() == 0) {
            ProtocolMessageType qtType = (ProtocolMessageType) dtObjectHeader.type;
            // The enum ordinal goes through getQtOrdinalMap, so case numbers stay fixed whatever
            // order the enum declares. Types the table leaves at 0 reach default.
            switch (getQtOrdinalMap()[qtType.ordinal()]) {
            // ACCOUNT_BALANCE_UPDATE (1) and NEW_CONVERSATION_MESSAGE (50) break out of the switch
            // and fall through to the balance refresh and the menu rebuild check below.
            case 1:
            case 50:
                break;

            // ACCOUNT_INFO (2) also reaches the balance refresh. While refreshPending is set, it
            // first stores login details with the Facebook app id and shows a toast.
            case 2:
                if (refreshPending) {
                    GameSettingsStore stringTable2 = AppManager.getInstance2().getStringTable();
                    refreshPending = false;
                    // Saves null for the first two fields and login method 1, together with the
                    // Facebook app id and the current account id. refreshPending was cleared just
                    // before, so the rebuild check after the switch sees false for this message.
                    stringTable2.saveLoginDetails(null, null, 1,
                            AppManager.getInstance2().getDialogManager().getFacebookAppId(),
                            stringTable2.getAccountId());
                    activity.showToastWithFlag(stringTable2.getTranslation("NOW_USING_FB_IMAGE"), false);
                }
                break;

            // GCM_REGISTER (8). It has two exits: the sign-out path returns before any row update,
            // and the normal path relabels the notification row.
            case 8: {
                GcmRegisterData dataRc = (GcmRegisterData) pobjDO;
                int registrationErrorCode = dataRc.status;
                // On sign-out the notifications flag is set to true and server registration is
                // marked off, then the unregister calls run. MenuSetupTask is posted to a Handler
                // on the current thread, so it runs after this callback returns.
                if (dataRc.signout) {
                    GcmRegistrationManager.getInstance();
                    AppUtils.setNotificationsEnabled(true);
                    GcmRegistrationManager.getInstance().setRegisteredOnServer(false);
                    Object[] obj = new Object[]{"Trying to unregister from google"};
                    AppGenManager genManager = AppGenManager.getInstance();
                    AdLog.checkDevice(genManager);
                    AdLog.checkManifest(genManager);
                    AdLog.unregister(genManager);
                    new Handler().post(new MenuSetupTask(this));
                    return true;
                }
                // The counter reset gets the error code whether or not it is 0.
                GcmRegistrationManager.getInstance().resetServiceCounter(activity, registrationErrorCode);

                // The entry at pendingItemIndex is rewritten just below only while that index still
                // points at the notification entry recorded by onMenuItemAction. If the panel was
                // rebuilt or reordered while registration was in flight, no row is rewritten.
                if (registrationErrorCode != 0) {
                    // The text is chosen from the flag as it is now: when notifications are
                    // enabled the failed step was registering, otherwise it was unregistering.
                    String errMsg = AppUtils.isNotificationsEnabled() ?
                            AppManager.getInstance2().getStringTable().getTranslation("COULD_NOT_REGISTER_NOTIFICATIONS") :
                            AppManager.getInstance2().getStringTable().getTranslation("COULD_NOT_UNREGISTER_NOTIFICATIONS");
                    activity.onMessage(errMsg, null, null);
                }
                if (pendingItemIndex < menuItems.size()
                        && ((MenuEntry) menuItems.get(pendingItemIndex)).action == MenuAction.TOGGELED_NOTIFICATION_BAR) {
                    ((MenuEntry) menuItems.get(pendingItemIndex)).title = getNotificationText();
                    ((MenuEntry) menuItems.get(pendingItemIndex)).position = getNotificationIcon();
                }
                // Called even when no row was rewritten. With menuItems and the adapter unchanged,
                // this just redraws the list.
                menuAdapter.notifyDataSetChanged();
                return true;
            }

            // PROMOTION_NOTIFICATION (19) only refreshes the gift badge.
            case 19: {
                // Load the promotion count.
                Object[] obj = new Object[]{"MenuLayout - PROMOTION_NOTIFICATION recieved", pobjDO};
                updateGiftCount();
                return true;
            }

            // FRIENDS_INVITATION (22) passes the invitation data to the share flow and records an
            // INVITE_FRIEND_ACTION stat.
            case 22: {
                Object[] obj2 = new Object[]{"friendsInvitation()", pobjDO};
                AppUtils.shareInvitation(activity, (FriendsInvitationData) pobjDO);
                AppManager.getInstance2().logStat(activity, "INVITE_FRIEND_ACTION");
                return true;
            }

            // SERVER_ERROR (52) releases the slot-of-fame guard so the toggle can be tapped again,
            // but returns false to report the message as not handled.
            case 52:
                actionPending = false;
                return false;

            // ASSET_REGISTRATION (63): the local fame flag is flipped without reading the reply
            // body, then the remembered row is relabelled if it still holds the slot-of-fame
            // action.
            case 63: {
                GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
                // Fame registration
                stringTable.setFameRegistration(!stringTable.isFameRegistrationSet());
                // The index check keeps an index from an older, longer list from throwing. The
                // action check keeps the wrong row from being relabelled.
                if (selectedItemIndex < menuItems.size()
                        && ((MenuEntry) menuItems.get(selectedItemIndex)).action == MenuAction.TOGGLED_SLOT_OF_FAME) {
                    ((MenuEntry) menuItems.get(selectedItemIndex)).title = getSlotOfFameText();
                    ((MenuEntry) menuItems.get(selectedItemIndex)).position = getSlotOfFameIcon();
                }
                menuAdapter.notifyDataSetChanged();
                actionPending = false;
                return true;
            }

            // Every other case number, including table entries that stayed 0, returns false.
            default:
                return false;
            }

            // Update the balances and rebuild the open menu if needed
            updateBalances();
            // For example, ACCOUNT_BALANCE_UPDATE arriving with the panel open and refreshPending
            // true rebuilds the panel and clears the flag. With the welcome list open, the list is
            // rebuilt regardless of the flag.
            if (currentMode == MENU_WELCOME || (currentMode == MENU_PANEL && refreshPending)) {
                setMenuMode(currentMode, true);
                refreshPending = false;
            }
            return true;
        }
        // Non-zero status: nothing is updated.
        return false;
    }

    /**
     * Inflates the given layout into the stub and sizes the top and bottom bars.
     * 
     * @param layout
     *        The layout resource of the screen content
     */
    public final void inflateLayout(final int layout)
    {
        // Every size computed below is a fraction of the helper's scaled screen size.
        AssetBitmapLoader assetLoader = AppManager.getInstance2().getScreenHelper();
        screenHeight = assetLoader.scaleY;
        screenWidth = assetLoader.scaleX;

        // Inflate the top/bottom/home layouts
        topLayout = (RelativeLayout) findViewById(R.id.TopLayout);
        // The top bar children are looked up inside topLayout, so these ids must belong to it.
        inboxButton = (Button) topLayout.findViewById(R.id.InboxBtn);
        inboxNumberText = (TextView) topLayout.findViewById(R.id.InboxNum);
        userGoldIcon = (ImageView) topLayout.findViewById(R.id.UserGoldIcon);
        userGoldText = (TextView) topLayout.findViewById(R.id.UserGoldText);
        backButton = (Button) topLayout.findViewById(R.id.BackBtnTop);
        rankBar = (RankBarView) topLayout.findViewById(R.id.RankBar);

        // The bottom bar children are looked up inside bottomLayout, and the gift texts inside
        // giftsLayout.
        bottomLayout = (RelativeLayout) findViewById(R.id.BottomLayout);
        giftsLayout = (RelativeLayout) bottomLayout.findViewById(R.id.GiftsLayout);
        giftsNumberText = (TextView) giftsLayout.findViewById(R.id.GiftsNumberText);
        giftsText = (EnhancedTextView) giftsLayout.findViewById(R.id.GiftsImageText);
        friendsButton = (ImageButton) bottomLayout.findViewById(R.id.FriendsBtn);
        buyGoldButton = (EnhancedTextView) bottomLayout.findViewById(R.id.BuyGoldBtn);
        earnGoldButton = (EnhancedTextView) bottomLayout.findViewById(R.id.EranGoldBtn);
        settingsButton = (ImageButton) bottomLayout.findViewById(R.id.SettingsBtn);
        // The list uses the platform list id, which setMenuMode looks up again on the activity
        // when it sets the adapter.
        menuList = (ListView) findViewById(android.R.id.list);

        // Inflate the viewstub and apply the specific layout
        ViewStub stub = (ViewStub) findViewById(R.id.Stub);
        // A ViewStub removes itself once inflated, so a second call finds no stub. Each layout
        // instance can therefore inflate one screen layout.
        stub.setLayoutResource(layout);
        contentView = stub.inflate();

        // Home mode hides the list and shows contentView. It needs both menuList and contentView,
        // so it has to follow their lookup and inflation.
        setMenuMode(MENU_HOME, false);

        // Set listeners for each button
        earnGoldButton.setOnClickListener(clickListener);
        giftsLayout.setOnClickListener(clickListener);
        friendsButton.setOnClickListener(clickListener);
        buyGoldButton.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);
        inboxButton.setOnClickListener(clickListener);
        userGoldIcon.setOnClickListener(clickListener);
        userGoldText.setOnClickListener(clickListener);

        // Initialize needed bitmaps

        // Get the top layout's graphics
        AssetBitmapLoader assetLoaderTop = AppManager.getInstance2().getScreenHelper();
        // The second argument to getBitmap is false for every cached bitmap. The gold icon and
        // bubble drawables requested later pass true and are not cached in static fields.
        if (inboxNormalBitmap == null) inboxNormalBitmap = assetLoaderTop.getBitmap(204, false);
        if (inboxPressedBitmap == null) inboxPressedBitmap = assetLoaderTop.getBitmap(205, false);
        if (backNormalBitmap == null) backNormalBitmap = assetLoaderTop.getBitmap(13, false);
        if (backPressedBitmap == null) backPressedBitmap = assetLoaderTop.getBitmap(14, false);
        if (topBarBitmap == null) topBarBitmap = assetLoaderTop.getBitmap(234, false);
        if (inboxNumberBitmap == null) inboxNumberBitmap = assetLoaderTop.getBitmap(206, false);
        if (goldTextBitmap == null) goldTextBitmap = assetLoaderTop.getBitmap(208, false);

        // Get the bottom graphics
        AssetBitmapLoader assetLoaderBottom = AppManager.getInstance2().getScreenHelper();
        if (friendsNormalBitmap == null) friendsNormalBitmap = assetLoaderBottom.getBitmap(194, false);
        if (friendsPressedBitmap == null) friendsPressedBitmap = assetLoaderBottom.getBitmap(195, false);
        if (buyGoldNormalBitmap == null) buyGoldNormalBitmap = assetLoaderBottom.getBitmap(180, false);
        if (buyGoldPressedBitmap == null) buyGoldPressedBitmap = assetLoaderBottom.getBitmap(181, false);
        if (earnGoldNormalBitmap == null) earnGoldNormalBitmap = assetLoaderBottom.getBitmap(187, false);
        if (earnGoldPressedBitmap == null) earnGoldPressedBitmap = assetLoaderBottom.getBitmap(188, false);
        if (giftsNormalBitmap == null) giftsNormalBitmap = assetLoaderBottom.getBitmap(199, false);
        if (giftsPressedBitmap == null) giftsPressedBitmap = assetLoaderBottom.getBitmap(200, false);
        if (settingsNormalBitmap == null) settingsNormalBitmap = assetLoaderBottom.getBitmap(221, false);
        if (settingsPressedBitmap == null) settingsPressedBitmap = assetLoaderBottom.getBitmap(222, false);
        if (bottomBarBitmap == null) bottomBarBitmap = assetLoaderBottom.getBitmap(178, false);
        if (giftsTextBitmap == null) giftsTextBitmap = assetLoaderBottom.getBitmap(198, false);

        // Resize top layout
        topBarHeight = AppUtils.scaleDimension(false, topBarBitmap, screenWidth);
        topLayout.getLayoutParams().height = topBarHeight;
        topLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), topBarBitmap));

        // Resize top layout's contents
        inboxSize = (int) (topBarHeight * 0.752);
        RelativeLayout.LayoutParams backLayout = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backLayout.width = AppUtils.scaleDimension(true, backNormalBitmap, inboxSize);
        backLayout.height = inboxSize;
        // Both the back button's right margin and the inbox button's left margin are 1% of the
        // screen width, for example 7 px on a 720 px screen.
        backLayout.rightMargin = (int) (screenWidth * 0.01);

        RelativeLayout.LayoutParams inboxLayout = (RelativeLayout.LayoutParams) inboxButton.getLayoutParams();
        inboxLayout.width = AppUtils.scaleDimension(true, inboxNormalBitmap, inboxSize);
        inboxLayout.height = inboxSize;
        inboxLayout.leftMargin = (int) (screenWidth * 0.01);

        // The badge is scaled by the same ratio as the inbox button. For example, inboxSize 75
        // over a 50 px high inbox bitmap gives 1.5, so a badge bitmap 24 wide and 20 high becomes
        // 36 by 30 px.
        float factor = ((float) inboxSize) / inboxNormalBitmap.getHeight();
        int numberBmpHeit = (int) (inboxNumberBitmap.getHeight() * factor);
        int numberBmpWidth = (int) (inboxNumberBitmap.getWidth() * factor);
        RelativeLayout.LayoutParams inboxNumLayout = (RelativeLayout.LayoutParams) inboxNumberText.getLayoutParams();
        inboxNumLayout.width = numberBmpWidth;
        inboxNumLayout.height = numberBmpHeit;
        // A negative left margin of 1% of the width shifts the badge left, and the top margin of
        // 0.5% of the height drops it slightly.
        inboxNumLayout.setMargins(-(int) (screenWidth * 0.01), (int) (screenHeight * 0.005), 0, 0);
        inboxNumberText.setBackgroundDrawable(new BitmapDrawable(getResources(), inboxNumberBitmap));
        // Text is half the badge height, for example 15 px for a 30 px badge. The bottom padding
        // of 1% of the screen height lifts it within the badge.
        inboxNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (numberBmpHeit * 0.5));
        inboxNumberText.setPadding(0, 0, 0, (int) (screenHeight * 0.01));

        // The gold icon is an inboxSize square, centred vertically, 15% of the screen width from
        // the left edge.
        LayoutParams userIconLayout = new LayoutParams(inboxSize, inboxSize);
        userIconLayout.addRule(CENTER_VERTICAL);
        userIconLayout.leftMargin = (int) (screenWidth * 0.15);
        userGoldIcon.setLayoutParams(userIconLayout);
        userGoldIcon.setImageBitmap(AppManager.getInstance2().getScreenHelper().getBitmap(207, true));

        // The gold text is 28% of the width and 90% of inboxSize high. Its negative left margin of
        // half inboxSize places it over the icon's right half.
        LayoutParams userTextLayout = new LayoutParams((int) (screenWidth * 0.28), (int) (inboxSize * 0.9));
        userTextLayout.leftMargin = -(int) (inboxSize * 0.5);
        userTextLayout.addRule(CENTER_VERTICAL);
        userTextLayout.addRule(RIGHT_OF, R.id.UserGoldIcon);
        userGoldText.setLayoutParams(userTextLayout);
        userGoldText.setBackgroundDrawable(new BitmapDrawable(getResources(), goldTextBitmap));
        userGoldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (inboxSize * 0.5));

        // The rank bar width is the gold text bitmap's width scaled to inboxSize, so the bar
        // matches that bitmap's proportions.
        int barWidth = AppUtils.scaleDimension(true, goldTextBitmap, inboxSize);
        rankBar.setBarSize(barWidth, inboxSize);
        int margin = (int) (screenWidth * 0.03);
        ((MarginLayoutParams) rankBar.getLayoutParams()).setMargins(margin, 0, margin, 0);
        rankBar.setBarBackground(goldTextBitmap);

        // Set background drawables
        inboxButton.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, inboxNormalBitmap, inboxPressedBitmap));
        backButton.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, backNormalBitmap, backPressedBitmap));

        // Resize bottom layout
        bottomBarHeight = AppUtils.scaleDimension(false, bottomBarBitmap, screenWidth);
        // These new params replace the XML ones, pinning the bar to the parent's bottom edge at
        // the computed height.
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                bottomBarHeight);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        bottomLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bottomBarBitmap));

        // Resize bottom layout's contents
        buyButtonSize = (int) (bottomBarHeight * 0.92);
        // buyButtonSize is 92% of the bottom bar height and drives every bottom control. For
        // example, a 120 px bar gives 110, 48 px text and a 67 px tall icon.
        RelativeLayout.LayoutParams buyGoldParams = new RelativeLayout.LayoutParams(AppUtils.scaleDimension(true,
                buyGoldNormalBitmap, buyButtonSize), buyButtonSize);
        // Buy gold sits in the centre of the bottom bar, and earn gold is placed to its right.
        buyGoldParams.addRule(CENTER_IN_PARENT);
        buyGoldButton.setLayoutParams(buyGoldParams);

        // Add bubble images
        GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
        AssetBitmapLoader assetLoader2 = AppManager.getInstance2().getScreenHelper();
        // The bubble image sits at index 0 with a right margin of 20% of buyButtonSize, for
        // example 22 px at 110.
        buyGoldButton.setImage(assetLoader2.getBitmapDrawable(179, true), 0);
        buyGoldButton.setImageMargins(0, 0, (int) (0.2 * buyButtonSize), 0);
        buyGoldButton.setTextSize((int) (0.44 * buyButtonSize));
        buyGoldButton.scaleImage((int) (0.616 * buyButtonSize), Dimension.HEIGHT);
        buyGoldButton.textView.setTextColor(Color.WHITE);
        buyGoldButton.textView.setText(stringTable.getTranslation("BUY_GOLD_BTN"));
        buyGoldButton.setTextStroke(2.0F, Color.parseColor("#ff004300"));

        // Gifts laytout params
        RelativeLayout.LayoutParams giftsLayoutParams = (RelativeLayout.LayoutParams) giftsLayout.getLayoutParams();
        // The gifts width keeps the gifts bitmap's proportions at buyButtonSize.
        giftsLayoutParams.width = AppUtils.scaleDimension(true, giftsNormalBitmap, buyButtonSize);
        giftsLayoutParams.height = buyButtonSize;
        giftsText.textView.setText(AppManager.getInstance2().getStringTable().getTranslation("GIFTS"));
        // For example, buyButtonSize 110 gives 34 px bubble text and a 40 px tall bubble icon; the
        // 40 px also sets the gift count badge height.
        int bubImageSize = (int) (0.31 * buyButtonSize);
        int bubTextSize = (int) (bubImageSize * 1.2);
        Bitmap giftIcon = AppManager.getInstance2().getScreenHelper().getBitmap(196, false);
        giftsText.setTextSize(bubImageSize);
        giftsText.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        giftsText.setImage(new BitmapDrawable(getResources(), giftIcon), 0);
        giftsText.scaleImage(bubTextSize, Dimension.HEIGHT);
        // For example, buyButtonSize 110 gives a 4 px gap between the bubble icon and its text.
        int bubMargin = (int) (0.04 * buyButtonSize);
        giftsText.setImageMargins(0, 0, bubMargin, 0);
        giftsText.textView.setTextColor(activity.getResources().getColor(R.color.BtnTextColor));
        giftsText.setTextStroke(2.0F, activity.getResources().getColor(R.color.BtnTextStrokeColor));

        // Gift number text layout
        RelativeLayout.LayoutParams giftTextLayout = (RelativeLayout.LayoutParams) giftsNumberText.getLayoutParams();
        // The count badge is bubTextSize high and keeps the badge bitmap's proportions.
        giftTextLayout.width = AppUtils.scaleDimension(true, giftsTextBitmap, bubTextSize);
        giftTextLayout.height = bubTextSize;
        // At buyButtonSize 110 the badge moves 15 px down and 11 px past the gifts layout's right
        // edge.
        int bubTextMargin = -(int) (0.1 * buyButtonSize);
        giftTextLayout.setMargins(0, (int) (0.14 * buyButtonSize), bubTextMargin, 0);
        giftsNumberText.setBackgroundDrawable(new BitmapDrawable(getResources(), giftsTextBitmap));
        // The count text is 80% of bubImageSize, for example 27 px when bubImageSize is 34.
        giftsNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (bubImageSize * 0.8));

        // Same height as buy gold, with a width from the earn gold bitmap's proportions.
        RelativeLayout.LayoutParams earnGoldParams = new RelativeLayout.LayoutParams(AppUtils.scaleDimension(true,
                earnGoldNormalBitmap, buyButtonSize), buyButtonSize);
        earnGoldParams.addRule(RelativeLayout.RIGHT_OF, R.id.BuyGoldBtn);
        earnGoldParams.addRule(RelativeLayout.CENTER_VERTICAL);
        earnGoldButton.setLayoutParams(earnGoldParams);

        GameSettingsStore stringTable2 = AppManager.getInstance2().getStringTable();
        AssetBitmapLoader assetLoader3 = AppManager.getInstance2().getScreenHelper();
        earnGoldButton.setImage(assetLoader3.getBitmapDrawable(186, true), 0);
        earnGoldButton.setImageMargins(0, 0, (int) (0.1 * buyButtonSize), 0);
        // At buyButtonSize 110 this gives 34 px text, a 47 px tall icon and an 11 px icon margin.
        earnGoldButton.setTextSize((int) (0.31 * buyButtonSize));
        earnGoldButton.scaleImage((int) (0.434 * buyButtonSize), Dimension.HEIGHT);
        earnGoldButton.textView.setTextColor(activity.getResources().getColor(R.color.BtnTextColor));
        earnGoldButton.textView.setText(stringTable2.getTranslation("EARN_GOLD_BTN"));
        earnGoldButton.setTextStroke(2.0F, activity.getResources().getColor(R.color.BtnTextStrokeColor));

        // For example, a 120 px bottom bar and a 720 px wide screen give 75 px high and 77 px wide
        // buttons.
        settingsHeight = (int) (bottomBarHeight * 0.63);
        settingsWidth = (int) (screenWidth * 0.107);
        RelativeLayout.LayoutParams settingsLayout = new RelativeLayout.LayoutParams(settingsWidth,
                settingsHeight);
        settingsLayout.addRule(ALIGN_PARENT_RIGHT);
        settingsLayout.addRule(ALIGN_PARENT_BOTTOM);
        settingsButton.setLayoutParams(settingsLayout);

        // Friends reuses the settings size but keeps its XML placement rules.
        RelativeLayout.LayoutParams friendsLayoutParams = (RelativeLayout.LayoutParams) friendsButton.getLayoutParams();
        friendsLayoutParams.width = settingsWidth;
        friendsLayoutParams.height = settingsHeight;

        // Set background drawables
        friendsButton.setImageDrawable(new StateBitmapDrawable(StateType.PRESSED, friendsNormalBitmap,
                friendsPressedBitmap));
        buyGoldButton.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, buyGoldNormalBitmap,
                buyGoldPressedBitmap));
        earnGoldButton.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, earnGoldNormalBitmap,
                earnGoldPressedBitmap));
        settingsButton.setImageDrawable(new StateBitmapDrawable(StateType.PRESSED, settingsNormalBitmap,
                settingsPressedBitmap));
        giftsLayout.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, giftsNormalBitmap,
                giftsPressedBitmap));

        // For example, a 1280 px tall screen with a 100 px top bar leaves 1180 px, so
        // contentHeight becomes 944. A 720 px width gives a listWidth of 540.
        int availableHeight = screenHeight - topBarHeight;
        listWidth = (int) (screenWidth * 0.75);
        contentHeight = (int) (availableHeight * 0.8);

        // The list is as high as the space between the two bars and is centred horizontally.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(listWidth,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.TopLayout);
        params.addRule(RelativeLayout.ABOVE, R.id.BottomLayout);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        menuList.setLayoutParams(params);
    }

    /**
     * Refreshes the inbox badge, the gold text and the rank bar from the stored account data. The
     * gold shown excludes the daily bonus total.
     */
    private void updateBalances()
    {
        long balance = 0;

        GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
        // The inbox badge shows the store's getMinVersion value as plain text.
        inboxNumberText.setText(String.valueOf(stringTable.getMinVersion()));

        long balanceFromServer = stringTable.getBalance();
        DailyBonusesData dailyBonusDataObject = stringTable.getDailyBonuses();
        long dailyChips;
        // With daily bonus data, its total is subtracted from the server balance. For example, a
        // balance of 5000 and a total of 1200 show 3800. A total of 6000 logs the error and yields
        // -1000, which is then clamped to 0.
        if (dailyBonusDataObject != null) {
            dailyChips = dailyBonusDataObject.total;
            if (dailyChips > balanceFromServer) {
                String msg = "Daily bonus error! Total bonus cannot be larger than balance. Balance=" + balanceFromServer
                        + " totalBonus=" + dailyChips;
                AppManager.getInstance2().getDialogManager().logError(msg);
            }
            balance = balanceFromServer - dailyChips;

        } else {
            balance = balanceFromServer;
        }

        // The shown gold never goes below 0, whatever the bonus data holds.
        if (balance < 0) {
            balance = 0;
        }

        userGoldText.setText("$" + AppUtils.formatNumber(balance));
        // The rank bar gets account status, gems, creation data and progress straight from the
        // store.
        rankBar.setProgress(stringTable.getAccountStatus(), stringTable.getGems(),
                stringTable.getAccountCreated(), stringTable.getProgress());
    }

    /**
     * Sets the gold text on the device.
     * 
     * @param goldValue
     *        The gold value
     */
    public final void setGoldText(final long goldValue)
    {
        // Shows the given value directly, without the daily bonus subtraction that updateBalances
        // applies.
        userGoldText.setText("$" + AppUtils.formatNumber(goldValue));
        userGoldText.invalidate();
    }

    /**
     * Updates the gift count display.
     */
    private void updateGiftCount()
    {
        // Nothing in this method sets giftsLayout visible again, so once hidden it stays hidden
        // for this layout.
        GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
        if (stringTable.getGameSettings() != null && stringTable.getGameSettings().promotionsActive) {
            int value = stringTable.getMaxVersion();
            String valStr;
            // For example, 7 shows "7" and 150 shows "99+". Any value below 100, including a
            // negative one, is shown as is.
            if (value < 100) {
                valStr = String.valueOf(value);
            } else {
                valStr = "99+";
            }
            giftsNumberText.setText(valStr);
        } else {
            giftsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only code 1712 is acted on. It makes the next onResumeScreen skip reactivating the protocol,
     * and refreshes the balance now.
     */
    public final void onRefreshRequested(int l)
    {
        if (l == 1712) {
            savedDataReceived = true;
            updateBalances();
        }
    }

    /**
     * Handles the back pressed events
     */
    public final void handleBackPressed()
    {
        // Every Back press is logged with the current activity's simple class name before anything
        // else happens.
        AppManager.getInstance2().logStat(null, "Back", "Screen=" + activity.getClass().getSimpleName());

        // On the main menu, Back in home mode exits the app. In any other mode Back first returns
        // to home, so leaving takes two presses from an open list.
        if (activity instanceof MainMenuActivity) {
            switch (currentMode) {
            case MENU_HOME:
                AppManager.getInstance2().exitApp(activity, true);
                break;

            default:
                setMenuMode(MENU_HOME, false);
                break;
            }
        } else {
            switch (currentMode) {
            case MENU_HOME:
                activity.finish();
                // The flag is cleared after finish is called, so later Back presses on this
                // activity can be told apart.
                activity.backPressEnabled = false;
                break;

            default:
                setMenuMode(MENU_HOME, false);
                break;
            }
        }
    }

    /**
     * Releases the button drawables
     */
    public final void unbindViews()
    {
        // Detaches the event hub listener and the drawables of the seven buttons. This way those
        // views stop referencing the shared bitmaps before recycleBitmaps frees them. Each view is
        // null when inflateLayout never ran, hence the checks.
        if (balanceListener != null) {
            AppManager.getInstance2().getDialogManager().getFacebookConnector().eventHub.removeStateListener(balanceListener);
        }

        if (friendsButton != null) {
            friendsButton.setImageDrawable(null);
        }

        if (inboxButton != null) {
            inboxButton.setBackgroundDrawable(null);
        }

        if (buyGoldButton != null) {
            buyGoldButton.setBackgroundDrawable(null);
        }

        if (earnGoldButton != null) {
            earnGoldButton.setBackgroundDrawable(null);
        }

        if (backButton != null) {
            backButton.setBackgroundDrawable(null);
        }

        if (settingsButton != null) {
            settingsButton.setImageDrawable(null);
        }

        if (giftsLayout != null) {
            giftsLayout.setBackgroundDrawable(null);
        }
    }

    /**
     * Recycles the shared bitmaps
     */
    public static void recycleBitmaps()
    {
        // Static, so it frees the bitmaps for every MenuLayout at once. Each field is set to null
        // so the next inflateLayout reloads it. Any view still drawing a recycled bitmap fails, so
        // views must drop them first, as unbindViews does for the buttons.
        if (friendsNormalBitmap != null) {
            friendsNormalBitmap.recycle();
            friendsNormalBitmap = null;
        }

        if (friendsPressedBitmap != null) {
            friendsPressedBitmap.recycle();
            friendsPressedBitmap = null;
        }

        if (inboxNormalBitmap != null) {
            inboxNormalBitmap.recycle();
            inboxNormalBitmap = null;
        }

        if (inboxPressedBitmap != null) {
            inboxPressedBitmap.recycle();
            inboxPressedBitmap = null;
        }

        if (settingsNormalBitmap != null) {
            settingsNormalBitmap.recycle();
            settingsNormalBitmap = null;
        }

        if (settingsPressedBitmap != null) {
            settingsPressedBitmap.recycle();
            settingsPressedBitmap = null;
        }

        if (backNormalBitmap != null) {
            backNormalBitmap.recycle();
            backNormalBitmap = null;
        }

        if (backPressedBitmap != null) {
            backPressedBitmap.recycle();
            backPressedBitmap = null;
        }

        if (giftsNormalBitmap != null) {
            giftsNormalBitmap.recycle();
            giftsNormalBitmap = null;
        }

        if (giftsPressedBitmap != null) {
            giftsPressedBitmap.recycle();
            giftsPressedBitmap = null;
        }

        if (buyGoldNormalBitmap != null) {
            buyGoldNormalBitmap.recycle();
            buyGoldNormalBitmap = null;
        }

        if (buyGoldPressedBitmap != null) {
            buyGoldPressedBitmap.recycle();
            buyGoldPressedBitmap = null;
        }

        if (earnGoldNormalBitmap != null) {
            earnGoldNormalBitmap.recycle();
            earnGoldNormalBitmap = null;
        }

        if (earnGoldPressedBitmap != null) {
            earnGoldPressedBitmap.recycle();
            earnGoldPressedBitmap = null;
        }

        if (inboxNumberBitmap != null) {
            inboxNumberBitmap.recycle();
            inboxNumberBitmap = null;
        }

        if (topBarBitmap != null) {
            topBarBitmap.recycle();
            topBarBitmap = null;
        }

        if (bottomBarBitmap != null) {
            bottomBarBitmap.recycle();
            bottomBarBitmap = null;
        }

        if (goldTextBitmap != null) {
            goldTextBitmap.recycle();
            goldTextBitmap = null;
        }

        if (giftsTextBitmap != null) {
            giftsTextBitmap.recycle();
            giftsTextBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;

        // The menu key opens the panel and consumes the event. Every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            setMenuMode(MENU_PANEL, false);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    public final void onNewIntent(Intent pendingIntent)
    {
        // Any open list is closed before the new intent's extras are read.
        setMenuMode(MENU_HOME, false);

        // EarnGold is only stored here. refreshOnEarnGold acts on it and clears it.
        earnGoldFlag = pendingIntent.getBooleanExtra("EarnGold", false);
        // Account defaults to false here, so a new intent activates the protocol only when it asks
        // to.
        boolean flag = pendingIntent.getBooleanExtra("Account", false);
        Object[] obj = new Object[]{"onNewIntent FLAG_TO_ACCOUNT", Boolean.valueOf(flag)};
        if (flag) {
            AppManager.getInstance2().getDialogManager().setProtocolActive(true, activity);
        }
    }

    public final void onResumeScreen()
    {
        // The protocol is activated on each resume unless onRefreshRequested(1712) ran since the
        // last resume. The flag is cleared either way, so it suppresses one resume only.
        if (!savedDataReceived) {
            AppManager.getInstance2().getDialogManager().setProtocolActive(true, activity);
        }
        savedDataReceived = false;
    }

    public final void refreshOnEarnGold()
    {
        // The activity's intent extra is ORed in on every call. While that extra stays true, each
        // call opens the welcome list, and only the stored flag is reset afterwards.
        earnGoldFlag |= activity.getIntent().getBooleanExtra("EarnGold", false);
        if (earnGoldFlag) {
            setMenuMode(MENU_WELCOME, false);
            earnGoldFlag = false;
        }
        // Balances and the gift badge are refreshed whether or not the welcome list opened.
        updateBalances();
        updateGiftCount();
    }

    public final void goToLoginScreen()
    {
        // Clean up
        AppManager.getInstance2().getDialogManager().getFacebookConnector().eventHub.removeStateListener(balanceListener);

        // Show the loading screen
        Intent intent = AppManager.getInstance2().getStringTable().getGameSettings().isLoginMethodsDisabled() ? new Intent(
                activity, LoginRegisterActivity.class) : new Intent(activity, WelcomeActivity.class);

        // Launch the account request screen
        ResponseHolder initialHolder = new ResponseHolder(activity);
        // The launch holder is marked pending with retry before the screen starts.
        initialHolder.pending = true;
        initialHolder.retry = true;
        AppManager.getInstance2().launchScreen(intent, initialHolder);
        // The dialog manager's server listener is switched on after the launch call.
        ServerConnection.setListenerActive(AppManager.getInstance2().getDialogManager(), true);
    }

    public final void styleMenuButton(EnhancedTextView view, MenuEntry menuItem)
    {
        // contentHeight and listWidth are 0 until inflateLayout has run, so rows styled earlier
        // collapse. For example, contentHeight 560 and listWidth 360 give 50 px text, 15 px
        // padding, a 65 px tall icon and 7 px icon margins.
        int prefSize = (int) (contentHeight * 0.09);
        int prefIconSize = (int) (prefSize * 0.3);
        int prefMargin = (int) (listWidth * 0.02);
        int prefTextSize = (int) (prefSize * 1.3);
        AssetBitmapLoader assetLoader = AppManager.getInstance2().getScreenHelper();
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(prefIconSize, prefIconSize, prefIconSize, prefIconSize);
        view.setTextSize(prefSize);
        // The entry's position field holds the asset id of its icon, which is passed to the screen
        // helper.
        view.setImage(assetLoader.getBitmapDrawable(menuItem.position, true), 0);
        view.scaleImage(prefTextSize, Dimension.HEIGHT);
        view.textView.setText(menuItem.title);
        // The text container fills the row width, so long titles wrap instead of widening the row.
        view.setTextContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((MarginLayoutParams) view.imageView.getLayoutParams()).setMargins(prefMargin, 0, prefMargin, 0);
        view.highlightText(true);
        view.textView.setTextColor(Color.WHITE);
    }

    /**
     * Used only by setMenuMode, always paired with the opposite setting for contentView.
     */
    private void setListVisibility(int flag)
    {
        menuList.setVisibility(flag);
    }

    /**
     * contentView is set only by inflateLayout, so setMenuMode cannot run before it.
     */
    private void setContentVisibility(int flag)
    {
        contentView.setVisibility(flag);
    }

    /**
     * Public entry that never forces a rebuild, so asking for the mode already shown keeps the
     * current entries.
     */
    public final void switchMenu(int mode)
    {
        setMenuMode(mode, false);
    }

    /**
     * Adds a launcher shortcut with the app name and icon, then returns to home, which hides the
     * list.
     */
    public final void createHomeShortcut(boolean overlay)
    {
        AppUtils.createShortcut(R.string.app_name, R.drawable.icon, overlay);
        setMenuMode(MENU_HOME, false);
    }

    /**
     * The icon id follows two checks, the store's notifications flag and the device registration
     * state. Both true give 0xe4, anything else 0xe3.
     */
    private static int getNotificationIcon()
    {
        GcmRegistrationManager.getInstance();
        return (AppManager.getInstance2().getStringTable().isNotificationsEnabled() && AdLog
                .isRegistered(AppGenManager.getInstance())) ? 0xe4 : 0xe3;
    }

    /**
     * The label names the action a tap performs: enabled and registered shows the "off" text, any
     * other state the "on" text.
     */
    private static String getNotificationText()
    {
        GameSettingsStore stringTable2 = AppManager.getInstance2().getStringTable();
        GcmRegistrationManager.getInstance();
        return (stringTable2.isNotificationsEnabled() && AdLog.isRegistered(AppGenManager.getInstance())) ? stringTable2
                .getTranslation("NOTIFICATION_BAR_OFF") : stringTable2.getTranslation("NOTIFICATION_BAR_ON");
    }

    /**
     * Sound on gives 0x9f, sound off 0xa0, read fresh on each call.
     */
    private static int getSoundIcon()
    {
        return AppManager.getInstance2().getStringTable().isSoundEnabled() ? 0x9f : 0xa0;
    }

    /**
     * Like the notification text, it names the next action: sound on shows the "off" text.
     */
    private static String getSoundText()
    {
        GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
        return !AppManager.getInstance2().getStringTable().isSoundEnabled() ? stringTable.getTranslation("SOUND_TEXT_ON")
                : stringTable.getTranslation("SOUND_TEXT_OFF");
    }

    /**
     * Fame registration unset gives 0xfa, set gives 0xfb.
     */
    private static int getSlotOfFameIcon()
    {
        return !AppManager.getInstance2().getStringTable().isFameRegistrationSet() ? 0xfa : 0xfb;
    }

    /**
     * Unset shows the join text, set shows the unjoin text.
     */
    private static String getSlotOfFameText()
    {
        GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
        return !AppManager.getInstance2().getStringTable().isFameRegistrationSet() ? stringTable
                .getTranslation("JOIN_SLOT_OF_FAME") : stringTable.getTranslation("UNJOIN_SLOT_OF_FAME");
    }

    /**
     * Static wrapper that runs the guest check on the given layout.
     */
    public static boolean isBusy(MenuLayout instance)
    {
        return instance.isLoading();
    }

    private boolean isLoading()
    {
        // A guest gets the guest-not-allowed popup and the click is ignored; see onMenuItemClick.
        return AppManager.getInstance2().showGuestDialog(activity);
    }

    /**
     * Handles taps on the welcome list. A guest, or an entry without an action, stops here.
     * Otherwise the action is logged and dispatched through getDnOrdinalMap.
     */
    public static void onMenuItemClick(MenuLayout instance, int index)
    {
        GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
        // The index must be inside menuItems. It comes from the list position, which matches only
        // while the list has not been rebuilt.
        if (instance.isLoading() || ((MenuEntry) instance.menuItems.get(index)).action == null) {
            return;
        }
        MenuAction action = ((MenuEntry) instance.menuItems.get(index)).action;
        AppManager.getInstance2().logStat(instance.activity, action.toString());

        switch (getDnOrdinalMap()[action.ordinal()]) {
        // ADD_FB_IMAGE (2) asks for Facebook permissions with a ResumeSessionTask. The panel
        // handler uses RestoreSessionTask for the same action.
        case 2:
            AppManager.getInstance2().getDialogManager()
                    .requestFacebookPermissions(instance.activity, new ResumeSessionTask(instance, instance.activity, false), false);
            break;

        // COMPLETE_REGISTRATION (21) opens the Facebook connect screen here. The panel handler
        // opens the login-register screen instead.
        case 21:
            Intent intent = new Intent(instance.activity, FacebookConnectActivity.class);
            ResponseHolder responseHolder = new ResponseHolder(instance.activity, instance.activity);
            AppManager.getInstance2().launchScreen(intent, responseHolder);
            break;

        // GET_GOLD (5) opens the payment methods screen with the same holder flags as
        // openPaymentScreen.
        case 5:
            instance.openPaymentMethods();
            break;

        // CREATE_SHORTCUT (22) passes true for the overlay argument and then returns to home.
        case 22:
            instance.createHomeShortcut(true);
            break;

        // RANK_DAILY_DRAW (30) shows a popup with a single button whose action is an
        // OpenLinkAction built from this layout.
        case 30:
            PopUpGenData info = new PopUpGenData();
            info.setTitleSubtitleText(stringTable.getTranslation("RANK_DAILY_DRAW_TITLE"), null, stringTable.getTranslation("RANK_DAILY_DRAW_TEXT"));
            info.setButtons(new ButtonGenData(new OpenLinkAction(instance), stringTable.getTranslation("BUTTON_RANK_DAILY_DRAW"),
                    null), null);
            instance.activity.showPopUp(info);
            break;

        // OFFERS (20) opens the download games list.
        case 20:
            Intent intent2 = new Intent(instance.activity, DownloadGamesListActivity.class);
            ResponseHolder responseHolder2 = new ResponseHolder(instance.activity, instance.activity);
            AppManager.getInstance2().launchScreen(intent2, responseHolder2);
            break;

        // MOBILE_PAYMENT (19) opens the same payment screen as GET_GOLD with Currency 5 and Method
        // 3 extras and the same holder flags.
        case 19:
            Intent intent3 = new Intent(instance.activity, PaymentMethodsActivity.class);
            intent3.putExtra("Currency", 5);
            intent3.putExtra("Method", 3);
            ResponseHolder responseHolder3 = new ResponseHolder(instance.activity, instance.activity);
            responseHolder3.done = true;
            responseHolder3.code = 2402;
            AppManager.getInstance2().launchScreen(intent3, responseHolder3);
            break;

        // COLLECT_PROMOTIONS (25) opens the promotion list.
        case 25:
            Intent intent4 = new Intent(instance.activity, PromotionListActivity.class);
            ResponseHolder responseHolder4 = new ResponseHolder(instance.activity, instance.activity);
            AppManager.getInstance2().launchScreen(intent4, responseHolder4);
            break;

        // DOWNLOAD_WIDGET (23) views the widget link. When no activity can handle the link, the
        // error is logged and nothing else happens.
        case 23:
            Intent intent5 = new Intent(Intent.ACTION_VIEW, Uri.parse(AppManager.getInstance2().getStringTable()
                    .getGameSettings().widgetDownloadLink));
            try {
                instance.activity.startActivity(intent5);
            } catch (ActivityNotFoundException e) {
                Logger2.logError(instance, e);
            }
            break;
        // GET_CREDITS_TAPJOY (24) sends one analytics event named from the platform, an underscore
        // and the account id, then releases the tracker.
        case 24:
            AnalyticsTracker.init();
            AnalyticsTracker.trackEvent(stringTable.getPlatform() + "_" + stringTable.getAccountId());
            AnalyticsTracker.init();
            AnalyticsTracker.release();
            break;

        // INVITE_FRIENDS (9) requests one invitation and logs AMOUNT=1. onDataReceived shares
        // FRIENDS_INVITATION messages when they arrive.
        case 9:
            AppGenManager.getInstance().getLocalDb().getFriendsInvitation(1);
            AppGenManager.getInstance().logStat(instance, "INVITE_FRIENDS", "AMOUNT=1");
            break;
        }
    }

    /**
     * Opens the text, a help URL from settings, in a WebDialog. A second tap while one is showing
     * does nothing.
     */
    private void showMessageDialog(String text)
    {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new WebDialog(activity, text, null, null);
            dialog.setClient(new HelpWebViewClient3(dialog));
            dialog.show();
        }
    }

    /**
     * Handles taps on the panel list. Only the three account-editing cases run the guest check.
     * Actions with no case here are ignored without logging.
     */
    public static void onMenuItemAction(MenuLayout instance, int index)
    {
        AppManager manager = AppManager.getInstance2();
        GameSettingsStore stringTable = manager.getStringTable();
        MenuAction action = ((MenuEntry) instance.menuItems.get(index)).action;

        switch (getDnOrdinalMap()[action.ordinal()]) {

        // Account
        case 17:
            // Nickname change: ChangeForgetNickPassActivity with ScreenMode 0, blocked for guests.
            if (!instance.isLoading()) {
                manager.logStat(instance.activity, action.toString());
                Intent changeNicklIntent = new Intent(instance.activity, ChangeForgetNickPassActivity.class);
                changeNicklIntent.putExtra("ScreenMode", 0);
                ResponseHolder nickHolder = new ResponseHolder(instance.activity, instance.activity);
                AppManager.getInstance2().launchScreen(changeNicklIntent, nickHolder);
            }
            break;

        case 16:
            // Image change: ImageSelectionActivity with SCREEN_MODE 1, blocked for guests.
            if (!instance.isLoading()) {
                manager.logStat(instance.activity, action.toString());
                Intent changeSlotImage = new Intent(instance.activity, ImageSelectionActivity.class);
                changeSlotImage.putExtra("SCREEN_MODE", 1);
                ResponseHolder avatarHolder = new ResponseHolder(instance.activity, instance.activity);
                AppManager.getInstance2().launchScreen(changeSlotImage, avatarHolder);
            }
            break;

        case 18:
            // PIN change: the same screen as the nickname change, with ScreenMode 1.
            if (!instance.isLoading()) {
                manager.logStat(instance.activity, action.toString());
                Intent changePinIntent = new Intent(instance.activity, ChangeForgetNickPassActivity.class);
                changePinIntent.putExtra("ScreenMode", 1);
                ResponseHolder changePinHolder = new ResponseHolder(instance.activity, instance.activity);
                AppManager.getInstance2().launchScreen(changePinIntent, changePinHolder);
            }
            break;

        case 2:
            AppManager.getInstance2().getDialogManager()
                    .requestFacebookPermissions(instance.activity, new RestoreSessionTask(instance, instance.activity, false), false);
            break;

        // RESET_USER_DETAILS (15) asks for confirmation. Yes runs SignOutTask, and No has no
        // action, so it only closes the popup.
        case 15:
            manager.logStat(instance.activity, action.toString());
            PopUpGenData popUpInfoT = new PopUpGenData();
            SignOutTask signOutTask = new SignOutTask(instance);
            popUpInfoT.setTitleSubtitleText(stringTable.getTranslation("SIGN_OUT").toUpperCase(), null,
                    stringTable.getTranslation("SIGN_OUT_CONFERMATION_MESSAGE"));
            popUpInfoT.setButtons(
                    new ButtonGenData(signOutTask, stringTable.getTranslation("BUTTON_YES"), null),
                    new ButtonGenData(null, stringTable.getTranslation("BUTTON_NO"), null));
            popUpInfoT.type = 0;
            instance.activity.showPopUp(popUpInfoT);
            break;

        case 13:
            // soundState is the new state: 0 when sound was on, 1 when it was off. Sound and music
            // both take it, so they always toggle together.
            byte soundState = (byte) (manager.getStringTable().isSoundEnabled() ? 0 : 1);
            manager.logStat(null, "TurnSound", "soundSelection=" + (int) soundState,
                    "Screen=" + instance.activity.getClass().getSimpleName());
            manager.getStringTable().setSoundEnabled(soundState);
            manager.getStringTable().setMusicEnabled(soundState);
            // Playback is stopped or started at once to match the new state, before the row is
            // relabelled.
            if (soundState == 0) {
                Object[] obj2 = new Object[]{"turningSound= OFF"};
                AppManager.getInstance2().stopSound();
            } else {
                Object[] obj = new Object[]{"turningSound= ON"};
                AppManager.getInstance2().playSound();
            }
            ((MenuEntry) instance.menuItems.get(index)).title = getSoundText();
            ((MenuEntry) instance.menuItems.get(index)).position = getSoundIcon();
            instance.menuAdapter.notifyDataSetChanged();
            break;

        case 11:
            // Saved before the request starts so the GCM_REGISTER reply can find this row.
            instance.pendingItemIndex = index;
            // The flag is flipped first. For example, when it was true it becomes false, and if
            // the device is registered only the unregister request runs.
            boolean pushEnabled = !AppUtils.isNotificationsEnabled();
            AppUtils.setNotificationsEnabled(pushEnabled);
            // Turning off while registered only pauses; otherwise (re)register
            boolean turnOffRegistered = false;
            // Turning off counts only when the device is registered. If it is not registered, the
            // else branch sets the flag back to true and registers again.
            if (!pushEnabled) {
                GcmRegistrationManager.getInstance();
                turnOffRegistered = AdLog.isRegistered(AppGenManager.getInstance());
            }
            if (turnOffRegistered) {
                GcmRegistrationManager.getInstance();
                if (AdLog.isRegistered(AppGenManager.getInstance())) {
                    manager.getDialogManager().unregisterNotifications(false);
                }
            } else {
                // Registration marks the manager as registered on the server, then either starts
                // GCM registration if it is not ready or registers through the local database.
                AppUtils.setNotificationsEnabled(true);
                GcmRegistrationManager gcmManager = GcmRegistrationManager.getInstance();
                gcmManager.registeredOnServer = true;
                if (!AdLog.isGcmReady(AppGenManager.getInstance())) {
                    gcmManager.registerIfNeeded();
                } else {
                    AppGenManager.getInstance().getLocalDb().registerNotifications();
                }
            }
            // The stat records the flipped value, not the value after the else branch resets it.
            manager.logStat(instance.activity, action.toString(), "notificationSelection=" + pushEnabled);
            break;

        case 8:
            // While a request is pending, further taps do nothing. The flag itself is flipped only
            // when the reply arrives in onDataReceived.
            if (!instance.actionPending) {
                instance.selectedItemIndex = index;
                instance.actionPending = true;
                // registrationState 1 asks to join, 0 to leave. The boolean sent with the fame
                // asset id is true for joining.
                byte registrationState = (byte) (manager.getStringTable().isFameRegistrationSet() ? 0 : 1);

                manager.logStat(null, "TurnSlotOfFameRegistration", "registrationState=" + registrationState,
                        "Screen=" + instance.activity.getClass().getSimpleName());

                AppManager.getInstance2()
                        .getDialogManager()
                        .setAssetType(
                                manager.getStringTable().getFameAssetId(),
                                registrationState != 0);
            }
            break;
        // HELP (6) opens the help URL from game settings.
        case 6:
            manager.logStat(instance.activity, action.toString());
            instance.showMessageDialog(AppManager.getInstance2().getStringTable().getGameSettings().helpUrl);
            break;
        // WIDGET_HELP (14) opens the widget help link. The panel adds this entry only when that
        // link is not null.
        case 14:
            manager.logStat(instance.activity, action.toString());
            instance.showMessageDialog(stringTable.getGameSettings().widgetHelpLink);
            break;
        // COMPLETE_REGISTRATION (21) here opens LoginRegisterActivity with ScreenMode 1, launched
        // through AppGenManager.
        case 21:
            Intent loginIntent = new Intent(instance.activity, LoginRegisterActivity.class);
            loginIntent.putExtra("ScreenMode", 1);
            ResponseHolder loginHolder = new ResponseHolder(instance.activity, instance.activity);
            AppGenManager.getInstance().launchScreen(loginIntent, loginHolder);
            break;

        // LANGUAGE (32) opens language selection.
        case 32:
            manager.logStat(instance.activity, action.toString());
            AppManager.getInstance2().launchScreen(new Intent(instance.activity, LanguageSelectionActivity.class),
                    new ResponseHolder(instance.activity, instance.activity));
            break;

        // About
        case 1:
            // The About text is ABOUT_TEXT, two spaces, then the app version float, for example
            // "text  1.5".
            manager.logStat(instance.activity, action.toString());
            String staticMsg = stringTable.getTranslation("ABOUT_TEXT");
            float currentVersion = stringTable.getAppVersion();
            String newVal2 = staticMsg + "  " + currentVersion;

            PopUpGenData popUpInfo = new PopUpGenData();
            popUpInfo.setTitleSubtitleText(stringTable.getTranslation("ABOUT"), null, newVal2);
            instance.activity.showPopUp(popUpInfo);
            break;
        }
    }

    /**
     * Static entry to the payment screen for holders of a layout.
     */
    public static void openPaymentScreen(MenuLayout instance)
    {
        instance.openPaymentMethods();
    }

    /**
     * Opens payment methods with a holder marked done and code 2402, the same values the
     * MOBILE_PAYMENT case sets.
     */
    private void openPaymentMethods()
    {
        Intent intent = new Intent(activity, PaymentMethodsActivity.class);
        ResponseHolder holder = new ResponseHolder(activity, activity);
        holder.done = true;
        holder.code = 2402;
        AppManager.getInstance2().launchScreen(intent, holder);
    }

    /**
     * Rebuilds only when the list is new, a rebuild is forced, or the mode changes. In every case
     * it then refreshes the adapter. MENU_HOME leaves the list empty.
     */
    private void setMenuMode(int mode, boolean forceRefresh)
    {
        // For example, pressing the menu key twice calls setMenuMode(MENU_PANEL, false) again. The
        // second call skips the rebuild, but the list is still non-empty, so a new adapter is set
        // anyway.
        if (menuItems == null || forceRefresh || currentMode != mode) {
            currentMode = mode;

            if (menuItems == null) {
                menuItems = new ArrayList();
            } else {
                menuItems.clear();
            }

            GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
            AppManager.getInstance2().getDialogManager();
            // gameSettings may be null. The rate-us draw and invite friends entries then show by
            // default, while the other settings-gated entries stay hidden.
            GameSettingsData gameSettings = stringTable.openDatabase();
            switch (mode) {
            case MENU_HOME:
                setListVisibility(View.GONE);
                setContentVisibility(View.VISIBLE);
                break;

            case MENU_WELCOME:
                // Entries are added in a fixed order, and that order is the list order the click
                // handlers index into.
                if (mobilePaymentEnabled) {
                    menuItems.add(new MenuEntry(this, 238, stringTable.getTranslation("MOBILE_PAYMENT"),
                            MenuAction.MOBILE_PAYMENT));
                }
                // Facebook connect is offered unless loginMethod is 2, and only when settings
                // enable Facebook.
                if (stringTable.getLoginData().loginMethod != 2 && gameSettings != null && gameSettings.facebookActive) {
                    menuItems.add(new MenuEntry(this, 183, stringTable.getTranslation("FACEBOOK_CONNECT"),
                            MenuAction.COMPLETE_REGISTRATION));
                }
                if (stringTable.getDownloadGames() != null && stringTable.getDownloadGames().length > 0) {
                    menuItems.add(new MenuEntry(this, 189, stringTable.getTranslation("OFFERS"), MenuAction.OFFERS));
                }
                if (gameSettings == null || gameSettings.rateUsLotteryActive) {
                    menuItems.add(new MenuEntry(this, 190, stringTable.getTranslation("RANK_DAILY_DRAW"),
                            MenuAction.RANK_DAILY_DRAW));
                }
                if (gameSettings != null && gameSettings.promotionsActive) {
                    menuItems.add(new MenuEntry(this, 197, stringTable.getTranslation("COLLECT_PROMOTIONS"),
                            MenuAction.COLLECT_PROMOTIONS));
                }
                if (gameSettings != null && gameSettings.tapjoyActive) {
                    menuItems.add(new MenuEntry(this, 182, stringTable.getTranslation("TAP_JOY_FREE_GOLD_TITLE"),
                            MenuAction.GET_CREDITS_TAPJOY));
                }
                // The Facebook image upload appears here only for login methods other than 1 and
                // 2.
                if (gameSettings != null && gameSettings.facebookActive && stringTable.getLoginData().loginMethod != 1
                        && stringTable.getLoginData().loginMethod != 2) {
                    menuItems.add(new MenuEntry(this, 185, stringTable.getTranslation("UPLOAD_FACEBOOK_IMAGE"),
                            MenuAction.ADD_FB_IMAGE));
                }
                if (gameSettings == null || gameSettings.inviteFriendsActive) {
                    menuItems.add(new MenuEntry(this, 237, stringTable.getTranslation("INVITE_FRIENDS"),
                            MenuAction.INVITE_FRIENDS));
                }
                // The shortcut entry appears when automatic shortcuts are disabled, read through
                // AppGenManager's settings rather than the string table.
                if (AppGenManager.getInstance().getSettings().getGameSettings().isAutoShortcutDisabled()) {
                    menuItems.add(new MenuEntry(this, 184, stringTable.getTranslation("BUTTON_HOME_SHORTCUT"),
                            MenuAction.CREATE_SHORTCUT));
                }

                // The part of the link from its last "com" onward is used as the package name to
                // look up. The entry is shown only while that provider is not installed.
                String widgetPackageName = AppManager.getInstance2().getStringTable().getGameSettings().widgetDownloadLink;
                if (widgetPackageName != null
                        && !AppUtils.isWidgetProviderInstalled(widgetPackageName.substring(widgetPackageName
                                .lastIndexOf("com")))) {
                    menuItems.add(new MenuEntry(this, 27, stringTable.getTranslation("DOWNLOAD_WIDGET"),
                            MenuAction.DOWNLOAD_WIDGET));
                }
                // GET_GOLD is always present and always last, so the welcome list is never empty.
                menuItems.add(new MenuEntry(this, 182, stringTable.getTranslation("BUY_COINS_TITLE"), MenuAction.GET_GOLD));

                menuList.setOnItemClickListener(new MenuTabClickListener(this));
                setListVisibility(View.VISIBLE);
                setContentVisibility(View.GONE);
                break;

            case MENU_PANEL:
                // loginMethod 2 gets the complete-registration entry first and later the Facebook
                // image entry instead of the plain image entry.
                if (stringTable.getLoginData().loginMethod == 2) {
                    menuItems.add(new MenuEntry(this, 255, stringTable.getTranslation("COMPLETE_REGISTRATION"),
                            MenuAction.COMPLETE_REGISTRATION));
                }
                if (gameSettings != null && gameSettings.widgetHelpLink != null) {
                    menuItems.add(new MenuEntry(this, 256, stringTable.getTranslation("WIDGET_HELP"),
                            MenuAction.WIDGET_HELP));
                }
                menuItems.add(new MenuEntry(this, 158, stringTable.getTranslation("HELP"), MenuAction.HELP));
                // The slot-of-fame toggle appears only for fame-registered accounts, labelled from
                // the current flag.
                if (stringTable.isFameRegistered()) {
                    menuItems.add(new MenuEntry(this, getSlotOfFameIcon(), getSlotOfFameText(),
                            MenuAction.TOGGLED_SLOT_OF_FAME));
                }

                menuItems.add(new MenuEntry(this, getSoundIcon(), getSoundText(), MenuAction.TOGGELED_SOUND));
                menuItems.add(new MenuEntry(this, 158, stringTable.getTranslation("LANGUAGE_SELECT"), MenuAction.LANGUAGE));
                // The notification toggle appears only on SDK level 8 and above.
                if (AppUtils.getSdkVersion() >= 8) {
                    menuItems.add(new MenuEntry(this, getNotificationIcon(), getNotificationText(),
                            MenuAction.TOGGELED_NOTIFICATION_BAR));
                }
                if (!AppUtils.isLoggedInUser()) {
                    if (gameSettings != null && gameSettings.facebookActive && stringTable.getLoginData().loginMethod == 2) {
                        menuItems.add(new MenuEntry(this, 185, stringTable.getTranslation("UPLOAD_FACEBOOK_IMAGE"),
                                MenuAction.ADD_FB_IMAGE));
                    } else {
                        menuItems.add(new MenuEntry(this, 231, stringTable.getTranslation("BUTTON_SET_IMAGE"),
                                MenuAction.CHANGE_IMAGE));
                    }
                }
                menuItems.add(new MenuEntry(this, 226, stringTable.getTranslation("BUTTON_CHANGE_NICKNAME"),
                        MenuAction.CHANGE_NICK_NAME));
                // The PIN entry is hidden for login methods 1 and 2.
                if (stringTable.getLoginData().loginMethod != 2 && stringTable.getLoginData().loginMethod != 1) {
                    menuItems.add(new MenuEntry(this, 229, stringTable.getTranslation("ENETR_PASSWORD"),
                            MenuAction.CHANGE_PIN_CODE));
                }
                // About and sign out always end the panel list.
                menuItems.add(new MenuEntry(this, 220, stringTable.getTranslation("ABOUT"), MenuAction.ABOUT));
                menuItems.add(new MenuEntry(this, 225, stringTable.getTranslation("BUTTON_SIGN_OUT"),
                        MenuAction.RESET_USER_DETAILS));

                menuList.setOnItemClickListener(new MenuItemClickListener(this));
                setListVisibility(View.VISIBLE);
                setContentVisibility(View.GONE);
                break;
            }
        }

        // A non-empty list gets a new adapter, set on the list the activity finds by the platform
        // id. An empty list, as in home mode, keeps the old adapter and only notifies it, so any
        // list left from before shows no rows.
        if (!menuItems.isEmpty()) {
            menuAdapter = new MenuAdapter(this, (byte) 0);
            ((ListView) activity.findViewById(android.R.id.list)).setAdapter(menuAdapter);
        } else if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the table on first use and caches it. Each entry has its own try, so an enum constant
     * missing at run time throws NoSuchFieldError, is skipped, and leaves its slot at 0. There is
     * no locking: concurrent first calls would each build an identical table.
     */
    private static int[] getQtOrdinalMap()
    {
        if (qtOrdinalMap != null) {
            return qtOrdinalMap;
        }
        // The array length is the enum size, so every ordinal has a slot, and unlisted types read
        // 0.
        int[] array = new int[ProtocolMessageType.values().length];

        try {
            array[ProtocolMessageType.ACCOUNT_BALANCE_UPDATE.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            // onDataReceived has cases only for 1, 2, 8, 19, 22, 50, 52 and 63. Every other number
            // assigned here reaches its default and returns false.
            array[ProtocolMessageType.ACCOUNT_INFO.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            array[ProtocolMessageType.ACTIVE_LANGUAGE.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }
        try {
            array[ProtocolMessageType.AMAZON_VERIFIED_TRANSACTION.ordinal()] = 26;
        } catch (NoSuchFieldError localNoSuchFieldError4) {
        }
        try {
            // ASSET_REGISTRATION maps to 63, the slot-of-fame reply case.
            array[ProtocolMessageType.ASSET_REGISTRATION.ordinal()] = 63;
        } catch (NoSuchFieldError localNoSuchFieldError5) {
        }
        try {
            array[ProtocolMessageType.AVATAR.ordinal()] = 4;
        } catch (NoSuchFieldError localNoSuchFieldError6) {
        }
        try {
            array[ProtocolMessageType.BILL_TO_MOBILE.ordinal()] = 5;
        } catch (NoSuchFieldError localNoSuchFieldError7) {
        }
        try {
            array[ProtocolMessageType.BUDDY_UPDATE.ordinal()] = 6;
        } catch (NoSuchFieldError localNoSuchFieldError8) {
        }
        try {
            array[ProtocolMessageType.BUTTON.ordinal()] = 7;
        } catch (NoSuchFieldError localNoSuchFieldError9) {
        }
        try {
            array[ProtocolMessageType.CHANGE_LANGUAGE.ordinal()] = 9;
        } catch (NoSuchFieldError localNoSuchFieldError10) {
        }
        try {
            array[ProtocolMessageType.CLAIM_PROMOTION.ordinal()] = 18;
        } catch (NoSuchFieldError localNoSuchFieldError11) {
        }
        try {
            array[ProtocolMessageType.CONNECTION_CHANGED.ordinal()] = 10;
        } catch (NoSuchFieldError localNoSuchFieldError12) {
        }
        try {
            array[ProtocolMessageType.CONNECTION_FIXED.ordinal()] = 11;
        } catch (NoSuchFieldError localNoSuchFieldError13) {
        }
        try {
            array[ProtocolMessageType.COUNTRY.ordinal()] = 12;
        } catch (NoSuchFieldError localNoSuchFieldError14) {
        }
        try {
            array[ProtocolMessageType.CREATE_PROMOTION.ordinal()] = 17;
        } catch (NoSuchFieldError localNoSuchFieldError15) {
        }
        try {
            array[ProtocolMessageType.DELETE_CONVERSATION.ordinal()] = 13;
        } catch (NoSuchFieldError localNoSuchFieldError16) {
        }
        try {
            array[ProtocolMessageType.DELETE_SYSTEM_MESSAGE.ordinal()] = 14;
        } catch (NoSuchFieldError localNoSuchFieldError17) {
        }
        try {
            array[ProtocolMessageType.DRAGON_WIDGET_BONUS.ordinal()] = 15;
        } catch (NoSuchFieldError localNoSuchFieldError18) {
        }
        try {
            array[ProtocolMessageType.EMAIL_SENT.ordinal()] = 16;
        } catch (NoSuchFieldError localNoSuchFieldError19) {
        }
        try {
            array[ProtocolMessageType.END_PROCESS.ordinal()] = 20;
        } catch (NoSuchFieldError localNoSuchFieldError20) {
        }
        try {
            array[ProtocolMessageType.FB_API_CONNECT.ordinal()] = 21;
        } catch (NoSuchFieldError localNoSuchFieldError21) {
        }
        try {
            array[ProtocolMessageType.FRIENDS_INVITATION.ordinal()] = 22;
        } catch (NoSuchFieldError localNoSuchFieldError22) {
        }
        try {
            array[ProtocolMessageType.GAME_SETTINGS.ordinal()] = 23;
        } catch (NoSuchFieldError localNoSuchFieldError23) {
        }
        try {
            // GCM_REGISTER maps to 8, the notification registration reply case.
            array[ProtocolMessageType.GCM_REGISTER.ordinal()] = 8;
        } catch (NoSuchFieldError localNoSuchFieldError24) {
        }
        try {
            array[ProtocolMessageType.GOOGLE_VERIFIED_TRANSACTION.ordinal()] = 24;
        } catch (NoSuchFieldError localNoSuchFieldError25) {
        }
        try {
            array[ProtocolMessageType.INAPP_INTERNAL_PAYMENT_MSG.ordinal()] = 25;
        } catch (NoSuchFieldError localNoSuchFieldError26) {
        }
        try {
            array[ProtocolMessageType.INIT.ordinal()] = 27;
        } catch (NoSuchFieldError localNoSuchFieldError27) {
        }
        try {
            array[ProtocolMessageType.INTERNAL_INFO_DATA.ordinal()] = 28;
        } catch (NoSuchFieldError localNoSuchFieldError28) {
        }
        try {
            array[ProtocolMessageType.INTERNAL_MOVE_MAIN_MENU.ordinal()] = 29;
        } catch (NoSuchFieldError localNoSuchFieldError29) {
        }
        try {
            array[ProtocolMessageType.LANGUAGE_TRANSLATION.ordinal()] = 30;
        } catch (NoSuchFieldError localNoSuchFieldError30) {
        }
        try {
            array[ProtocolMessageType.LEAVE_TABLE.ordinal()] = 59;
        } catch (NoSuchFieldError localNoSuchFieldError31) {
        }
        try {
            array[ProtocolMessageType.LIST.ordinal()] = 32;
        } catch (NoSuchFieldError localNoSuchFieldError32) {
        }
        try {
            array[ProtocolMessageType.LIST_AVATARS.ordinal()] = 33;
        } catch (NoSuchFieldError localNoSuchFieldError33) {
        }
        try {
            array[ProtocolMessageType.LIST_CONVERSATIONS.ordinal()] = 35;
        } catch (NoSuchFieldError localNoSuchFieldError34) {
        }
        try {
            array[ProtocolMessageType.LIST_CONVERSATION_MESSAGES.ordinal()] = 34;
        } catch (NoSuchFieldError localNoSuchFieldError35) {
        }
        try {
            array[ProtocolMessageType.LIST_COUNTRIES.ordinal()] = 36;
        } catch (NoSuchFieldError localNoSuchFieldError36) {
        }
        try {
            array[ProtocolMessageType.LIST_DAILY_BONUSES.ordinal()] = 47;
        } catch (NoSuchFieldError localNoSuchFieldError37) {
        }
        try {
            array[ProtocolMessageType.LIST_DOWNLOAD_GAMES.ordinal()] = 38;
        } catch (NoSuchFieldError localNoSuchFieldError38) {
        }
        try {
            array[ProtocolMessageType.LIST_DYNAMIC_LINKS.ordinal()] = 37;
        } catch (NoSuchFieldError localNoSuchFieldError39) {
        }
        try {
            array[ProtocolMessageType.LIST_LANGUAGES.ordinal()] = 39;
        } catch (NoSuchFieldError localNoSuchFieldError40) {
        }
        try {
            array[ProtocolMessageType.LIST_PAYMENT_METHODS.ordinal()] = 40;
        } catch (NoSuchFieldError localNoSuchFieldError41) {
        }
        try {
            array[ProtocolMessageType.LIST_PLAYER_INFO.ordinal()] = 41;
        } catch (NoSuchFieldError localNoSuchFieldError42) {
        }
        try {
            array[ProtocolMessageType.LIST_PROCESS_OPTIONS.ordinal()] = 42;
        } catch (NoSuchFieldError localNoSuchFieldError43) {
        }
        try {
            array[ProtocolMessageType.LIST_PROMOTIONS.ordinal()] = 46;
        } catch (NoSuchFieldError localNoSuchFieldError44) {
        }
        try {
            array[ProtocolMessageType.LIST_SEARCH_ONLINE_PLAYERS.ordinal()] = 45;
        } catch (NoSuchFieldError localNoSuchFieldError45) {
        }
        try {
            array[ProtocolMessageType.LIST_SERVERS.ordinal()] = 43;
        } catch (NoSuchFieldError localNoSuchFieldError46) {
        }
        try {
            array[ProtocolMessageType.LIST_VIRTUAL_GOODS.ordinal()] = 44;
        } catch (NoSuchFieldError localNoSuchFieldError47) {
        }
        try {
            array[ProtocolMessageType.LOGIN_INFO.ordinal()] = 48;
        } catch (NoSuchFieldError localNoSuchFieldError48) {
        }
        try {
            array[ProtocolMessageType.MAIL_MESSAGE.ordinal()] = 49;
        } catch (NoSuchFieldError localNoSuchFieldError49) {
        }
        try {
            array[ProtocolMessageType.NEW_CONVERSATION_MESSAGE.ordinal()] = 50;
        } catch (NoSuchFieldError localNoSuchFieldError50) {
        }
        try {
            array[ProtocolMessageType.PASSWORD_RECOVERY.ordinal()] = 53;
        } catch (NoSuchFieldError localNoSuchFieldError51) {
        }
        try {
            array[ProtocolMessageType.PONG.ordinal()] = 51;
        } catch (NoSuchFieldError localNoSuchFieldError52) {
        }
        try {
            // PROMOTION_NOTIFICATION maps to 19, the gift badge refresh case.
            array[ProtocolMessageType.PROMOTION_NOTIFICATION.ordinal()] = 19;
        } catch (NoSuchFieldError localNoSuchFieldError53) {
        }
        try {
            array[ProtocolMessageType.RESET_SOUND.ordinal()] = 31;
        } catch (NoSuchFieldError localNoSuchFieldError54) {
        }
        try {
            // SERVER_ERROR maps to 52, which clears actionPending.
            array[ProtocolMessageType.SERVER_ERROR.ordinal()] = 52;
        } catch (NoSuchFieldError localNoSuchFieldError55) {
        }
        try {
            array[ProtocolMessageType.SERVER_ID.ordinal()] = 54;
        } catch (NoSuchFieldError localNoSuchFieldError56) {
        }
        try {
            array[ProtocolMessageType.SERVER_NOTIFY.ordinal()] = 55;
        } catch (NoSuchFieldError localNoSuchFieldError57) {
        }
        try {
            array[ProtocolMessageType.SERVER_POPUP.ordinal()] = 56;
        } catch (NoSuchFieldError localNoSuchFieldError58) {
        }
        try {
            array[ProtocolMessageType.SERVER_SAVED_DATA.ordinal()] = 57;
        } catch (NoSuchFieldError localNoSuchFieldError59) {
        }
        try {
            array[ProtocolMessageType.SET_EXPRESS_CHECKOUT.ordinal()] = 60;
        } catch (NoSuchFieldError localNoSuchFieldError60) {
        }
        try {
            array[ProtocolMessageType.SUPPORTED_LANGUAGES.ordinal()] = 61;
        } catch (NoSuchFieldError localNoSuchFieldError61) {
        }
        try {
            array[ProtocolMessageType.TABLE_DATA.ordinal()] = 58;
        } catch (NoSuchFieldError localNoSuchFieldError62) {
        }
        try {
            array[ProtocolMessageType.UPDATE_GAME_VIEW.ordinal()] = 62;
        } catch (NoSuchFieldError localNoSuchFieldError63) {
        }

        // The static field is assigned only after every entry is filled.
        qtOrdinalMap = array;
        return qtOrdinalMap;
    }

    /**
     * Same lazy scheme as getQtOrdinalMap, for MenuAction. Slots left at 0 match no case in either
     * tap handler.
     */
    private static int[] getDnOrdinalMap()
    {
        if (dnOrdinalMap != null) {
            return dnOrdinalMap;
        }
        int[] array = new int[MenuAction.values().length];

        try {
            // onMenuItemClick uses 2, 5, 9, 19, 20, 21, 22, 23, 24, 25 and 30. onMenuItemAction
            // uses 1, 2, 6, 8, 11, 13, 14, 15, 16, 17, 18, 21 and 32. Numbers 3, 4, 7, 10, 12, 26
            // to 29 and 31 reach no case in either.
            array[MenuAction.ABOUT.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            array[MenuAction.ADD_FB_IMAGE.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            array[MenuAction.BUDDY_LIST.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }
        try {
            array[MenuAction.BUY_CREDITS.ordinal()] = 4;
        } catch (NoSuchFieldError localNoSuchFieldError4) {
        }
        try {
            array[MenuAction.CHANGE_IMAGE.ordinal()] = 16;
        } catch (NoSuchFieldError localNoSuchFieldError5) {
        }
        try {
            array[MenuAction.CHANGE_NICK_NAME.ordinal()] = 17;
        } catch (NoSuchFieldError localNoSuchFieldError6) {
        }
        try {
            array[MenuAction.CHANGE_PIN_CODE.ordinal()] = 18;
        } catch (NoSuchFieldError localNoSuchFieldError7) {
        }
        try {
            array[MenuAction.COLLECT_PROMOTIONS.ordinal()] = 25;
        } catch (NoSuchFieldError localNoSuchFieldError8) {
        }
        try {
            // COMPLETE_REGISTRATION's 21 has cases in both handlers, which open different screens,
            // so the list it is tapped in decides the result.
            array[MenuAction.COMPLETE_REGISTRATION.ordinal()] = 21;
        } catch (NoSuchFieldError localNoSuchFieldError9) {
        }
        try {
            array[MenuAction.CREATE_SHORTCUT.ordinal()] = 22;
        } catch (NoSuchFieldError localNoSuchFieldError10) {
        }
        try {
            array[MenuAction.DOWNLOAD_WIDGET.ordinal()] = 23;
        } catch (NoSuchFieldError localNoSuchFieldError11) {
        }
        try {
            array[MenuAction.GET_CREDITS_TAPJOY.ordinal()] = 24;
        } catch (NoSuchFieldError localNoSuchFieldError12) {
        }
        try {
            array[MenuAction.GET_GOLD.ordinal()] = 5;
        } catch (NoSuchFieldError localNoSuchFieldError13) {
        }
        try {
            array[MenuAction.HELP.ordinal()] = 6;
        } catch (NoSuchFieldError localNoSuchFieldError14) {
        }
        try {
            array[MenuAction.HELP_AND_SETTINGS.ordinal()] = 7;
        } catch (NoSuchFieldError localNoSuchFieldError15) {
        }
        try {
            array[MenuAction.INVITE_FRIENDS.ordinal()] = 9;
        } catch (NoSuchFieldError localNoSuchFieldError16) {
        }
        try {
            array[MenuAction.LEADERBOARD.ordinal()] = 28;
        } catch (NoSuchFieldError localNoSuchFieldError17) {
        }
        try {
            array[MenuAction.LOTTERY.ordinal()] = 10;
        } catch (NoSuchFieldError localNoSuchFieldError18) {
        }
        try {
            array[MenuAction.MOBILE_PAYMENT.ordinal()] = 19;
        } catch (NoSuchFieldError localNoSuchFieldError19) {
        }
        try {
            array[MenuAction.OFFERS.ordinal()] = 20;
        } catch (NoSuchFieldError localNoSuchFieldError20) {
        }
        try {
            array[MenuAction.PLAY_NOW.ordinal()] = 26;
        } catch (NoSuchFieldError localNoSuchFieldError21) {
        }
        try {
            array[MenuAction.PROGRESSIVE.ordinal()] = 27;
        } catch (NoSuchFieldError localNoSuchFieldError22) {
        }
        try {
            array[MenuAction.RANK_DAILY_DRAW.ordinal()] = 30;
        } catch (NoSuchFieldError localNoSuchFieldError23) {
        }
        try {
            array[MenuAction.RATE_US_LINK.ordinal()] = 31;
        } catch (NoSuchFieldError localNoSuchFieldError24) {
        }
        try {
            // LANGUAGE maps to 32, used only by the panel handler.
            array[MenuAction.LANGUAGE.ordinal()] = 32;
        } catch (NoSuchFieldError localNoSuchFieldError32) {
        }
        try {
            array[MenuAction.RESET_USER_DETAILS.ordinal()] = 15;
        } catch (NoSuchFieldError localNoSuchFieldError25) {
        }
        try {
            array[MenuAction.TOGGELED_MUSIC.ordinal()] = 12;
        } catch (NoSuchFieldError localNoSuchFieldError26) {
        }
        try {
            array[MenuAction.TOGGELED_NOTIFICATION_BAR.ordinal()] = 11;
        } catch (NoSuchFieldError localNoSuchFieldError27) {
        }
        try {
            array[MenuAction.TOGGELED_SOUND.ordinal()] = 13;
        } catch (NoSuchFieldError localNoSuchFieldError28) {
        }
        try {
            array[MenuAction.TOGGLED_SLOT_OF_FAME.ordinal()] = 8;
        } catch (NoSuchFieldError localNoSuchFieldError29) {
        }
        try {
            array[MenuAction.VIDEO_POKER.ordinal()] = 29;
        } catch (NoSuchFieldError localNoSuchFieldError30) {
        }
        try {
            array[MenuAction.WIDGET_HELP.ordinal()] = 14;
        } catch (NoSuchFieldError localNoSuchFieldError31) {
        }

        // Cached after filling, so later calls return the same array.
        dnOrdinalMap = array;
        return dnOrdinalMap;
    }
}
