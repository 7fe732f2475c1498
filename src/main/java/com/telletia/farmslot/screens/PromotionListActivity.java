/*
 * Shows a two-tab screen: tab 0 lists promotions the player can collect and tab 1 lists friends to
 * send promotions to, both in one ListView whose adapter selectTab swaps. onInitViews sizes the
 * tabs, list and empty text from the screen height, and handleCreate installs the promotion
 * adapter and asks for the first page of promotions. Replies arrive in handleData, which fills the
 * adapters, keeps promotionIndex mapping promotion codes to list positions, and updates rows in
 * place after claims and sends. The static methods expose private fields and requests to other
 * classes.
 */
package com.telletia.farmslot.screens;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.infra.protocol.dataobjects.ClaimPromotionData;
import com.telletia.infra.protocol.dataobjects.CreatePromotionData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.DataObjectList;
import com.telletia.infra.protocol.dataobjects.FriendsInvitationData;
import com.telletia.infra.protocol.dataobjects.InitData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoItemData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoListCategoryData;
import com.telletia.infra.protocol.dataobjects.PromotionItemData;
import com.telletia.infra.protocol.dataobjects.PromotionListData;

import alnovio.AppUtils;
import alnovio.CollectionMode;
import alnovio.GameSettingsStore;
import alnovio.PromotionListAdapter;
import alnovio.PromotionTabClickListener;
import alnovio.PromotionTabProxyListener;
import alnovio.PromotionAdapter;
import alnovio.ProfileImageLoader;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.ScreenSize2;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class PromotionListActivity extends ApplicationActivity
{
    public Bitmap headerBitmapTwo;
    public Bitmap headerBitmapOne;
    public ProfileImageLoader helperAdapter;
    /**
     * Maps receiver ids to the PlayerInfoItemData rows awaiting a CREATE_PROMOTION reply; it is
     * created in handleCreate, reset on SERVER_ERROR and cleared in releaseResources.
     */
    public HashMap pendingRequests;
    /**
     * True while a buddy list is awaited; a LIST_PLAYER_INFO reply clears it, and otherwise only
     * setLoading sets it.
     */
    private boolean loading;
    /**
     * Holds a fraction of the screen height after the size switch, then the empty-view text size
     * in pixels once onInitViews multiplies it by screenHeight.
     */
    private float textScale;
    /**
     * Tab label size as a fraction of the tab height, used by layoutTabs.
     */
    private float tabTextRatio;
    private int screenWidth;
    private int screenHeight;
    private int listHeight;

    private int listWidth;
    private Bitmap selectedTabBitmap;
    private Bitmap unselectedTabBitmap;
    private PromotionAdapter promotionAdapter;
    private PromotionListAdapter buddyAdapter;
    private ListView listView;
    private LinearLayout tabsLayout;
    private Button[] tabButtons;
    /**
     * 0 for the promotions tab and 1 for the buddies tab; it decides which list buildStatusMap
     * reloads and which empty message shows.
     */
    private int currentTab;
    private TextView emptyView;
    /**
     * Maps promotion code to adapter position; rebuildPromotionIndex builds it lazily and must run
     * after any change to the adapter's items, because claim and create replies look positions up
     * here.
     */
    private HashMap promotionIndex;
    /**
     * Both are set only from a LIST_PROMOTIONS reply: resultCount holds its totalCount and
     * totalPromotions its startIndex.
     */
    private int resultCount;
    private int totalPromotions;
    private GradientDrawable evenItemBackground;
    private GradientDrawable oddItemBackground;

    /**
     * These static methods let other classes read or change this activity's private state and
     * trigger its private requests.
     */
    public static int getListHeight(PromotionListActivity promotionListActivity)
    {
        return promotionListActivity.listHeight;
    }

    public static int getScreenHeight(PromotionListActivity promotionListActivity)
    {
        return promotionListActivity.screenHeight;
    }

    public static PromotionAdapter getPromotionAdapter(PromotionListActivity promotionListActivity)
    {
        return promotionListActivity.promotionAdapter;
    }

    public static PromotionListAdapter getBuddyAdapter(PromotionListActivity promotionListActivity)
    {
        return promotionListActivity.buddyAdapter;
    }

    public static int getCurrentTab(PromotionListActivity promotionListActivity)
    {
        return promotionListActivity.currentTab;
    }

    // Always goes back to the first tab; the given tab is not used.
    public static void resetCurrentTab(PromotionListActivity promotionListActivity, int tab)
    {
        promotionListActivity.currentTab = 0;
    }

    public static Button[] getTabButtons(PromotionListActivity promotionListActivity)
    {
        return promotionListActivity.tabButtons;
    }

    public static void setLoading(PromotionListActivity promotionListActivity, boolean flag)
    {
        promotionListActivity.loading = flag;
    }

    public static boolean isLoading(PromotionListActivity promotionListActivity)
    {
        return promotionListActivity.loading;
    }

    public static GradientDrawable getOddItemBackground(PromotionListActivity promotionListActivity)
    {
        return promotionListActivity.oddItemBackground;
    }

    public static GradientDrawable getEvenItemBackground(PromotionListActivity promotionListActivity)
    {
        return promotionListActivity.evenItemBackground;
    }

    public static int getTotalPromotions(PromotionListActivity promotionListActivity)
    {
        return promotionListActivity.totalPromotions;
    }

    public static int getResultCount(PromotionListActivity promotionListActivity)
    {
        return promotionListActivity.resultCount;
    }

    @Override
    protected final void setupContent()
    {
        setContentView(R.layout.promotion_list_layout);
    }

    @Override
    public final boolean shouldRetainState()
    {
        return true;
    }

    @Override
    public final void onInitViews()
    {
        super.onInitViews();
        getBackButton();
        // Read once here; all later sizing on this screen derives from these two values.
        screenWidth = AppManager.getInstance2().getScreenHelper().scaleX;
        screenHeight = AppManager.getInstance2().getScreenHelper().scaleY;
        oddItemBackground = (GradientDrawable)getResources().getDrawable(R.drawable.list_odd_item_gradient_shape);
        evenItemBackground = (GradientDrawable)getResources().getDrawable(R.drawable.list_even_item_gradient_shape);
        listWidth = screenWidth;
        // The list takes the full width and 70 percent of the height, so an 800 px tall screen
        // gives 560.
        listHeight = (int)(screenHeight * 0.7D);
        ScreenSize2 screenSize = AppManager.getInstance2().getScreenHelper().screenSize;
        // Sizes not listed here fall through to the default values.
        switch(screenSize)
        {
        case SMALL:
            textScale = 0.062F;
            tabTextRatio = 0.3F;
            break;

        case MEDIUM:
            textScale = 0.053F;
            tabTextRatio = 0.54F;
            break;

        case LARGE:
            textScale = 0.042F;
            tabTextRatio = 0.58F;
            break;

        case X_LARGE:
        case XX_LARGE:
        	textScale = 0.039F;
            tabTextRatio = 0.53F;
            break;

        default:
            textScale = 0.035F;
            tabTextRatio = 0.4F;
            break;
        }
        // Turns the fraction into pixels: MEDIUM on an 800 px screen gives 0.053 × 800 = 42.4,
        // which is applied to the empty view as 42.
        textScale *= screenHeight;
        headerBitmapOne = AppManager.getInstance2().getScreenHelper().getBitmap(34, false);
        headerBitmapTwo = AppManager.getInstance2().getScreenHelper().getBitmap(33, false);
        selectedTabBitmap = AppManager.getInstance2().getScreenHelper().getBitmap(43, false);
        unselectedTabBitmap = AppManager.getInstance2().getScreenHelper().getBitmap(0, false);
        // Only two tabs exist; index 0 is promotions and index 1 is buddies, matching currentTab.
        tabButtons = new Button[2];
        tabButtons[0] = (Button)findViewById(R.id.Tab1Btn);
        tabButtons[1] = (Button)findViewById(R.id.Tab2Btn);
        tabButtons[0].setText(AppManager.getInstance2().getStringTable().getTranslation("COLLECT_PROMOTIONS"));
        tabButtons[1].setText(AppManager.getInstance2().getStringTable().getTranslation("SEND_FRIENDS_PROMOTIONS"));
        int i = 0;
        do
        {
            if(i >= tabButtons.length)
                break;
            // Each button gets a fresh drawable keyed on the SELECTED state, all built on the same
            // two tab bitmaps.
            StateBitmapDrawable statebitmapdrawable = new StateBitmapDrawable(
            		StateType.SELECTED, selectedTabBitmap, unselectedTabBitmap);
            // Tab 0 starts selected to match currentTab's default of 0 and the promotion adapter
            // installed in handleCreate; -1 is white.
            if(i == 0)
            {
                tabButtons[i].setTextColor(getResources().getColor(R.color.BtnTextColor));
                tabButtons[i].setSelected(true);
            } else
            {
                tabButtons[i].setTextColor(-1);
                tabButtons[i].setSelected(false);
            }
            tabButtons[i].setPadding(0, 0, 0, 0);
            tabButtons[i].setBackgroundDrawable(statebitmapdrawable);
            // The listener gets the tab index so that a click can select that tab.
            tabButtons[i].setOnClickListener(new PromotionTabClickListener(this, i));
            i++;
        } while(true);
        Bitmap bitmap = AppManager.getInstance2().getLogoBitmap();
        ImageView imageview = (ImageView)findViewById(R.id.MainBg);
        // With no logo bitmap, the image view is removed from the layout rather than left empty.
        if(bitmap != null)
            imageview.setImageBitmap(bitmap);
        else
            imageview.setVisibility(View.GONE);
        emptyView = (TextView)findViewById(android.R.id.empty);
        // -1 is MATCH_PARENT and rule 3 is RelativeLayout.BELOW, so the empty text sits under the
        // tab strip, as the list does below.
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(listWidth, -1);
        layoutparams.addRule(3, R.id.TabsLayout);
        emptyView.setLayoutParams(layoutparams);
        // Must follow the multiplication above; before it, the value is a fraction under 1 and
        // would truncate to 0.
        emptyView.setTextSize((int)textScale);
        // layoutTabs needs listWidth, screenHeight and tabButtons, all of which are set above.
        layoutTabs();
        listView = (ListView)findViewById(android.R.id.list);
        layoutparams = new android.widget.RelativeLayout.LayoutParams(listWidth, -1);
        layoutparams.addRule(3, R.id.TabsLayout);
        listView.setLayoutParams(layoutparams);
    }

    @Override
    public final void handleCreate(Bundle bundle)
    {
        super.handleCreate(bundle);
        loading = false;
        // Relies on listView and emptyView having been found in onInitViews.
        helperAdapter = new ProfileImageLoader(this, this);
        promotionAdapter = new PromotionAdapter(this, this);
        buddyAdapter = new PromotionListAdapter(this, this);
        // The promotions tab is shown first, so its adapter is installed before any data arrives,
        // and the empty view shows the loading text meanwhile.
        listView.setAdapter(promotionAdapter);
        listView.setEmptyView(emptyView);
        requestPromotionList();
        pendingRequests = new HashMap();
    }

    @Override
    public final void releaseResources()
    {
        super.releaseResources();
        // Each bitmap is recycled once and then nulled, so a second call skips it instead of
        // touching a recycled bitmap.
        if(headerBitmapOne != null)
        {
            headerBitmapOne.recycle();
            headerBitmapOne = null;
        }
        if(headerBitmapTwo != null)
        {
            headerBitmapTwo.recycle();
            headerBitmapTwo = null;
        }
        if(unselectedTabBitmap != null)
        {
            unselectedTabBitmap.recycle();
            unselectedTabBitmap = null;
        }
        if(selectedTabBitmap != null)
        {
            selectedTabBitmap.recycle();
            selectedTabBitmap = null;
        }
        pendingRequests.clear();
    }

    private void buildStatusMap()
    {
        // Reloads whichever list the current tab shows; any other currentTab value requests
        // nothing.
        if(currentTab == 1)
        {
            requestBuddyList();
            return;
        }
        if(currentTab == 0)
            requestPromotionList();
    }

    public static void loadPromotionList(PromotionListActivity promotionListActivity)
    {
        promotionListActivity.requestPromotionList();
    }

    private void requestPromotionList()
    {
        emptyView.setText(AppManager.getInstance2().getStringTable().getTranslation("LOADING_LIST"));
        // Asks for promotions starting at 0, 15 at a time; the reply comes back as LIST_PROMOTIONS
        // in handleData.
        AppManager.getInstance2().getDialogManager().requestPromotions(0, 15);
    }

    public static void loadBuddyList(PromotionListActivity promotionListActivity)
    {
        promotionListActivity.requestBuddyList();
    }

    private void requestBuddyList()
    {
        emptyView.setText(AppManager.getInstance2().getStringTable().getTranslation("LOADING_LIST"));
        // The reply arrives as LIST_PLAYER_INFO; the 15 here matches the 15-player cap applied to
        // each category there.
        AppManager.getInstance2().getDialogManager().getPlayerInfoListBasic(-1, 15, 1, 1);
    }

    private void layoutTabs()
    {
        // The tab strip is half the list width and 8 percent of the screen height, but at least 30
        // px: a 300 px screen gives 24, raised to 30, while an 800 px screen gives 64 and, with
        // MEDIUM's 0.54, labels of 34 px.
        int k = (int)(0.5D * (double)listWidth);
        int i = (int)(0.08D * (double)screenHeight);
        if(i < 30)
            i = 30;
        int j = (int)(tabTextRatio * (float)i);
        tabsLayout = (LinearLayout)findViewById(R.id.TabsLayout);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(k, i);
        // Rule 3 places the strip below the top back button.
        layoutparams.addRule(3, R.id.BackBtnTop);
        tabsLayout.setLayoutParams(layoutparams);
        Button abutton[] = tabButtons;
        int l = abutton.length;
        for(i = 0; i < l; i++)
        {
            Button button = abutton[i];
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so j is raw pixels rather than scaled sp.
            button.setTextSize(0, j);
        }

    }

    public static void displayEmptyMessage(PromotionListActivity promotionListActivity)
    {
        promotionListActivity.showEmptyMessage();
    }

    private void showEmptyMessage()
    {
        // Tab 0 shows an underlined message whose click goes through PromotionTabProxyListener,
        // and tab 1 shows plain text; any other value leaves the text as it is.
        if(currentTab == 0)
        {
            SpannableString spannablestring = new SpannableString(AppManager.getInstance2().getStringTable().getTranslation("PROMOTION_LIST_EMPTY"));
            spannablestring.setSpan(new UnderlineSpan(), 0, spannablestring.length(), 0);
            emptyView.setText(spannablestring);
            emptyView.setOnClickListener(new PromotionTabProxyListener(this));
            return;
        }
        if(currentTab == 1)
        {
            emptyView.setText(AppManager.getInstance2().getStringTable().getTranslation("NO_BUDDIES"));
            return;
        } else
        {
            return;
        }
    }

    /**
     * Highlights tab i, records it in currentTab, swaps in its adapter and shows the empty message
     * if the adapter has no rows. A negative i unselects every button, sets currentTab to 0 and
     * leaves the adapter unchanged; a non-negative i must be a valid button index.
     */
    public final void selectTab(int i)
    {
        for(int j = 0; j < tabButtons.length; j++)
            if(j == i)
            {
                tabButtons[j].setTextColor(getResources().getColor(R.color.BtnTextColor));
                tabButtons[j].setSelected(true);
            } else
            {
                tabButtons[j].setTextColor(-1);
                tabButtons[j].setSelected(false);
            }

        if(i >= 0)
        {
            String s = tabButtons[i].getText().toString();
            // Logs the label up to and including '(' when one is present: 'Collect (5)' has '(' at
            // 8 and is logged as 'Collect ('. Without '(' the whole label is logged.
            s = s.substring(0, s.indexOf("(") == -1 ? s.length() : 1 + s.indexOf("("));
            AppManager.getInstance2().logStat(activity, "PLAYER_LIST_SET_TAB", (new StringBuilder("setTab=")).append(s).toString());
            currentTab = i;
        } else
        {
            currentTab = 0;
        }
        Object obj = null;
        // Null adapters are skipped, so calls made before handleCreate do nothing to the list.
        if(i == 1 && buddyAdapter != null)
            obj = buddyAdapter;
        else
        if(i == 0 && promotionAdapter != null)
            obj = promotionAdapter;
        if(obj != null)
        {
            if(obj != null)
                listView.setAdapter(((android.widget.ListAdapter) (obj)));
            ((BaseAdapter) (obj)).notifyDataSetChanged();
            // setEmptyView shows emptyView automatically, but its text must still be switched to
            // this tab's message.
            if(((BaseAdapter) (obj)).getCount() == 0)
                showEmptyMessage();
        }
    }

    @Override
    public final boolean handleData(DataObject dataobject)
    {
        ProtocolMessage2 protocolmessage = dataobject.getHeader();
        // Only replies with status 0 are handled here; other statuses, and types not listed, go to
        // the superclass.
        if(protocolmessage.getStatus() == 0)
        {
            ProtocolMessageType protocolmessagetype = (ProtocolMessageType)protocolmessage.type;
            GameSettingsStore gamesettingsstore = AppManager.getInstance2().getStringTable();
            switch(protocolmessagetype)
            {
            case INIT: 
                // After INIT with any code other than 1, the current tab's list is fetched again;
                // this case returns false, unlike most handled cases.
                if(((InitData)dataobject).initCode != 1)
                    buildStatusMap();
                return false;

            case SERVER_ERROR: 
                // Every row waiting for a send result gets fixed flag values, the map is emptied,
                // and the current list is reloaded.
                for(Iterator iterator = pendingRequests.values().iterator(); iterator.hasNext();)
                {
                    PlayerInfoItemData playerinfoitemdata = (PlayerInfoItemData)iterator.next();
                    playerinfoitemdata.hasImage = false;
                    playerinfoitemdata.isVisible = true;
                    playerinfoitemdata.isSelected = true;
                }

                pendingRequests.clear();
                buildStatusMap();
                return false;

            case PROMOTION_NOTIFICATION: 
                // Fetches the first page again without setting the loading text.
                AppManager.getInstance2().getDialogManager().requestPromotions(0, 15);
                return true;

            case LIST_PLAYER_INFO: 
            {
                // The list is cast to a category array; only the first category is bound to
                // buddyAdapter, but every category gets its extraItems rebuilt.
                PlayerInfoListCategoryData aplayerinfolistcategorydata[] = (PlayerInfoListCategoryData[])((DataObjectList)dataobject).getElements();
                if(loading)
                    loading = false;
                if(aplayerinfolistcategorydata != null && aplayerinfolistcategorydata.length > 0)
                {
                    buddyAdapter.categoryData = aplayerinfolistcategorydata[0];
                    PlayerInfoListCategoryData aplayerinfolistcategorydata1[] = aplayerinfolistcategorydata;
                    int j = aplayerinfolistcategorydata1.length;
                    for(int i = 0; i < j; i++)
                    {
                        PlayerInfoListCategoryData playerinfolistcategorydata = aplayerinfolistcategorydata1[i];
                        playerinfolistcategorydata.extraItems = new Vector();
                        // Up to 15 players are copied. An item built with true is appended when
                        // rows remain past this page, and one is put at the front when the page
                        // does not start at 0. For startIndex 15 and totalCount 40, 30 < 40 and 15
                        // > 0, so 15 players become 17 items.
                        for(int l = 0; l < playerinfolistcategorydata.players.length && l < 15; l++)
                            playerinfolistcategorydata.extraItems.add(playerinfolistcategorydata.players[l]);

                        if(15 + playerinfolistcategorydata.startIndex < playerinfolistcategorydata.totalCount)
                            playerinfolistcategorydata.extraItems.add(new PlayerInfoItemData(true));
                        if(playerinfolistcategorydata.startIndex > 0)
                            playerinfolistcategorydata.extraItems.add(0, new PlayerInfoItemData(true));
                    }

                }
                // Switching to tab 1 installs buddyAdapter and refreshes it with the new data.
                selectTab(1);
                return true;
            }

            case LIST_PROMOTIONS: 
            {
                PromotionListData promotionlistdata = (PromotionListData)dataobject;
                PromotionItemData apromotionitemdata[] = promotionlistdata.items;
                totalPromotions = promotionlistdata.startIndex;
                resultCount = promotionlistdata.totalCount;
                // Items must be set before the index is rebuilt, and the index must be rebuilt
                // before claim or create replies are handled.
                promotionAdapter.setItems(apromotionitemdata);
                rebuildPromotionIndex();
                selectTab(0);
                NotificationManager notificationmanager = (NotificationManager)getSystemService("notification");
                // Removes the status-bar notification posted with id 1500.
                notificationmanager.cancel(1500);
                return true;
            }

            case BUDDY_UPDATE: 
                if(currentTab == 1)
                    requestBuddyList();
                return true;

            case CLAIM_PROMOTION: 
            {
                ClaimPromotionData claimpromotiondata = (ClaimPromotionData)dataobject;
                gamesettingsstore.setMaxVersion(gamesettingsstore.getMaxVersion() - 1);
                // Precondition: promotionIndex must be built and must contain the claimed code, or
                // unboxing the null lookup throws NullPointerException.
                int k = ((Integer)promotionIndex.get(claimpromotiondata.promotionCode)).intValue();
                PromotionItemData promotionitemdata1 = promotionAdapter.getPromotionItem(k);
                if(promotionitemdata1 != null)
                {
                    // The row's button becomes SEND_BACK or NONE according to the reply, and its
                    // description becomes the server's claim message.
                    if(claimpromotiondata.canSendBack)
                        promotionitemdata1.btnStatus = CollectionMode.SEND_BACK;
                    else
                        promotionitemdata1.btnStatus = CollectionMode.NONE;
                    promotionitemdata1.description = claimpromotiondata.claimMessage;
                    promotionitemdata1.claimed = false;
                    promotionAdapter.notifyDataSetChanged();
                }
                return true;
            }

            case FRIENDS_INVITATION: 
                AppUtils.shareInvitation(activity, (FriendsInvitationData)dataobject);
                return true;

            case CREATE_PROMOTION: 
            {
                CreatePromotionData createpromotiondata = (CreatePromotionData)dataobject;
                Object aobj[] = {
                    "CREATE_PROMOTION response recieved: ", Integer.valueOf(createpromotiondata.status)
                };
                if(createpromotiondata.originalPromotionCode != null)
                {
                    // The same lookup rule as for claims applies: originalPromotionCode must be in
                    // promotionIndex.
                    int i1 = ((Integer)promotionIndex.get(createpromotiondata.originalPromotionCode)).intValue();
                    PromotionItemData promotionitemdata = promotionAdapter.getPromotionItem(i1);
                    if(promotionitemdata != null)
                    {
                        PromotionAdapter.removeItem(promotionAdapter, i1);
                        // Removing an item shifts later rows up; removing position 2 of 5 moves
                        // rows 3 and 4 to 2 and 3, so the index is rebuilt before any further
                        // lookup.
                        rebuildPromotionIndex();
                        promotionAdapter.notifyDataSetChanged();
                    }
                }
                // remove both fetches and drops the pending row, so a repeated reply for the same
                // receiver changes nothing.
                PlayerInfoItemData playerinfoitemdata1 = (PlayerInfoItemData)pendingRequests.remove(createpromotiondata.receiverId);
                if(playerinfoitemdata1 != null)
                {
                    playerinfoitemdata1.hasImage = false;
                    playerinfoitemdata1.isVisible = false;
                    // The row is marked selected only when status is 1, and its subtitle becomes
                    // the server message.
                    playerinfoitemdata1.isSelected = createpromotiondata.status == 1;
                    playerinfoitemdata1.subtitle = createpromotiondata.createPromotionMessage;
                    buddyAdapter.notifyDataSetChanged();
                }
                return true;
            }

            default:
                break;
            }
        }
        return super.handleData(dataobject);
    }

    private void rebuildPromotionIndex()
    {
        // The map is reused across rebuilds, and clearing it first drops the codes of removed
        // items; if two items share a code, the later position wins.
        if(promotionIndex == null)
            promotionIndex = new HashMap();
        promotionIndex.clear();
        if(promotionAdapter.items != null && promotionAdapter.getCount() > 0)
        {
            for(int i = 0; i < promotionAdapter.getCount(); i++)
                promotionIndex.put(((PromotionItemData)promotionAdapter.items.get(i)).code, Integer.valueOf(i));

            return;
        }
    }
}
