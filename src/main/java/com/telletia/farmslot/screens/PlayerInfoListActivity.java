/*
 * Runs a three-tab player list screen that shows either leaderboard categories or buddy lists,
 * chosen by the category type in the launching intent. handleCreate sizes the header, search and
 * tab controls from the screen helper's scale values. handleResume loads ribbon art and requests
 * the first list page. handleData merges server list pages into the adapter's category map and
 * ordered key list, then updateTabs relabels the tabs and selectTab picks one and refreshes the
 * header and empty text. Buddy updates move entries between lists locally, search results open a
 * player dialog, releaseResources recycles the bitmaps the screen holds, and the static helpers
 * give listener and adapter classes access to private state and row styling.
 */
package com.telletia.farmslot.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.GameSettingsData;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.BuddyUpdateData;
import com.telletia.infra.protocol.dataobjects.CreatePromotionData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.DataObjectList;
import com.telletia.infra.protocol.dataobjects.FriendsInvitationData;
import com.telletia.infra.protocol.dataobjects.InitData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoItemData;
import com.telletia.infra.protocol.dataobjects.PlayerInfoListCategoryData;
import com.telletia.infra.ui.components.EnhancedTextView;

import alnovio.WhiteTextItem;
import alnovio.PlayerInfoDismissListener;
import alnovio.PlayerInfoTabClickListener;
import alnovio.InviteFriendsClickListener;
import alnovio.SubmitEditorActionListener;
import alnovio.EnterKeyListener;
import alnovio.ShowPanelClickListener;
import alnovio.HidePanelClickListener;
import alnovio.SubmitClickListener;
import alnovio.PlayerInfoAdapter;
import alnovio.BuddyRowHolder;
import alnovio.LeaderboardRowHolder;
import alnovio.BuddyActionType;
import alnovio.GameSettingsStore;
import alnovio.AssetBitmapLoader;
import alnovio.ScreenSize2;
import alnovio.ServiceLocator;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.ComposeMessageDialog2;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;
import alnovio.AppUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/** The Class PlayerInfoListActivity provide Hall of fame and Friends screen. */
public class PlayerInfoListActivity extends ApplicationActivity {

	// ***************************************
	// ********** Class Data Members *********
	// ***************************************
	private HashMap actionMap;

	private LinearLayout tabsLayout;

	private RelativeLayout headerLayout;

	private TextView headerPlayerName;

	private TextView headerPlayerLevel;

	private ImageView headerPlayerImage;

	private TextView headerPlayerPosition;

	private TextView headerPositionTitle;

	private EnhancedTextView headerExperience;

	private EnhancedTextView headerCredits;

	/**
	 * When true, the next LIST_PLAYER_INFO response is merged into the existing categories instead
	 * of replacing them; handleData clears it after one use, so each setting covers only one
	 * response.
	 */
	private boolean keepList;

	private int buttonWidth;

	private int buttonHeight;

	/**
	 * Holds the invite button's minimum width first, then handleCreate overwrites it with the
	 * search button width; the close and go button margins are computed from that second value.
	 */
	private int scaledWidth;

	/**
	 * Height shared by the invite, search, close and go buttons and the search box; it always
	 * equals buttonHeight.
	 */
	private int controlHeight;

	/**
	 * Base size for list rows, 0.7 of scaleX; styleBuddyRow and styleLeaderboardRow derive their
	 * row dimensions from it.
	 */
	private int rowScale;

	private BitmapDrawable headerBackground;

	private RelativeLayout searchLayout;

	/**
	 * Tracks whether the search panel is shown, so onBackPressed can close the panel before
	 * leaving the screen.
	 */
	private boolean searchVisible;

	private WhiteTextItem playerDialog;

	private InputMethodManager inputMethodManager;

	private int headerWidth;

	private Button closeButton;

	private Button goButton;

	private Button searchButton;

	private Button inviteButton;

	private Button[] tabButtons;

	private EditText searchBox;

	private ListView listView;

	private int headerHeight;

	/**
	 * Each StateBitmapDrawable this screen builds for its own buttons and tabs is added here so
	 * releaseResources can recycle its bitmaps; selectTab adds three more on every call.
	 */
	private ArrayList stateDrawables;

	/**
	 * Index into the adapter's categoryKeys of the tab being shown; selectTab keeps it inside the
	 * key range and uses 0 as the fallback.
	 */
	private int selectedTab;

	/**
	 * List code of the category at selectedTab; handleData compares it with the adapter's current
	 * category to decide whether a new response may keep the user's tab.
	 */
	private int selectedListCode;

	private TextView emptyView;

	private GradientDrawable oddItemBackground;

	private GradientDrawable evenItemBackground;

	/**
	 * Fraction of the tab strip height used as tab text size, chosen per screen size bucket in
	 * handleCreate.
	 */
	private float tabTextScale;

	/**
	 * Read from the Category intent extra. Value 1 selects the buddy empty messages and buddy
	 * update handling, and value 3 shows the player header and hides the search and invite
	 * buttons.
	 */
	private int categoryType;

	/**
	 * Read from the Filter extra, -1 when absent. It is passed with every list request, and a
	 * negative value makes the header show gems instead of experience.
	 */
	private int filterType;

	/**
	 * Total count of the shown category, used in the header text when the player has no position
	 * in it.
	 */
	private int totalCount = 0;

	/**
	 * Filled from the helper's scaleY, while scaleY takes the helper's scaleX; heights such as the
	 * tab strip and search panel use scaleX, and widths such as the header use scaleY.
	 */
	private int scaleX;

	private int scaleY;

	/**
	 * Ribbon drawables are loaded lazily in handleResume and recycled and nulled in
	 * releaseResources; styleLeaderboardRow sizes the ribbon column from the first one, so rows
	 * need the ribbons loaded before they are styled.
	 */
	public BitmapDrawable ribbonBitmap1;

	public BitmapDrawable ribbonBitmap2;

	public BitmapDrawable ribbonBitmap3;

	/**
	 * Set when a FRIENDS_INVITATION response hands the invitation to the share flow, so the next
	 * handleResume skips one list reload; handleResume then clears it.
	 */
	private boolean invitationSent = false;

	/**
	 * List code from the ListCode intent extra, -1 when absent, sent with each default list
	 * request.
	 */
	private int listCode;

	/**
	 * Pixel text size for the empty view: a per-size fraction that handleCreate multiplies by
	 * scaleX.
	 */
	private float textScale;

	/**
	 * Holds the category map, the ordered categoryKeys that map a tab index to a list code, and
	 * the image caches that this screen clears and recycles.
	 */
	public PlayerInfoAdapter adapter;

	/** Returns the hosting activity of the screen. */
	public static AppGenActivity getHostActivity(PlayerInfoListActivity screen) {
		return screen.activity;
	}

	/** Returns the map of action list positions to buddy actions. */
	public static HashMap getActionMap(PlayerInfoListActivity screen) {
		return screen.actionMap;
	}

	/** Returns the selected tab. */
	public static int getSelectedTab(PlayerInfoListActivity screen) {
		return screen.selectedTab;
	}

	/** Resets the selected tab to the first one. */
	public static void resetSelectedTab(PlayerInfoListActivity screen, int tab) {
		screen.selectedTab = 0;
	}

	/** Resets the list code of the selected category. */
	public static void resetSelectedListCode(PlayerInfoListActivity screen, int code) {
		screen.selectedListCode = 0;
	}

	/** Returns the category type of the screen. */
	public static int getCategoryType(PlayerInfoListActivity screen) {
		return screen.categoryType;
	}

	/** Returns the filter type of the screen. */
	public static int getFilterType(PlayerInfoListActivity screen) {
		return screen.filterType;
	}

	/** Returns the horizontal scale. */
	public static int getScaleX(PlayerInfoListActivity screen) {
		return screen.scaleX;
	}

	/** Marks the current list to be kept on the next list response. */
	public static void setKeepList(PlayerInfoListActivity screen, boolean keep) {
		screen.keepList = true;
	}

	/** Returns whether the current list is kept on the next list response. */
	public static boolean isKeepList(PlayerInfoListActivity screen) {
		return screen.keepList;
	}

	/** Returns the background of odd list rows. */
	public static GradientDrawable getOddItemBackground(PlayerInfoListActivity screen) {
		return screen.oddItemBackground;
	}

	/** Returns the background of even list rows. */
	public static GradientDrawable getEvenItemBackground(PlayerInfoListActivity screen) {
		return screen.evenItemBackground;
	}

	@Override
	public final boolean shouldRetainState() {
		return true;
	}

	/** Reset list. */
	private void resetList() {
		// Cached player images are recycled before the caches are cleared; clearing first would
		// leave no references to recycle.
		releaseItemBitmaps(null);
		adapter.categories.clear();
		PlayerInfoAdapter.getPlayerImageCache(adapter).clear();
		PlayerInfoAdapter.getAchievementCache(adapter).clear();
		adapter.categoryKeys.clear();
		// updateTabs runs with no keys, so every tab is hidden and the empty view gets the
		// no-buddies or hall-of-fame text.
		updateTabs();
		adapter.notifyDataSetChanged();
	}

	@Override
	public final boolean handleData(DataObject output) {
		// Only responses with status 0 are handled here; any other status, and any type not listed
		// below, goes to the base class.
		ProtocolMessage2 protocol = output.getHeader();
		// fill table with Player data from the server
		if (protocol.getStatus() == 0) {
			ProtocolMessageType messageType = (ProtocolMessageType) protocol.type;
			switch (messageType) {
				case INIT:
					InitData initData = (InitData) output;
					// An INIT reply with code 1 sends no list request; any other code reloads the
					// default list.
					if (initData.initCode != 1) {
						loadPlayerList();
					}
					return true;
				case LIST_PLAYER_INFO:
					DataObjectList res = (DataObjectList) output;
					PlayerInfoListCategoryData[] categories = (PlayerInfoListCategoryData[]) res.getElements();
					int categoryId = -1;
					String categoryIdStr = null;
					ArrayList categoryKeys = adapter.categoryKeys;
					// A kept list is merged into. Otherwise all categories, caches and tabs are
					// cleared before the new pages are added.
					if (keepList) {
						keepList = false;
					} else {
						resetList();
					}
					if (categories != null && categories.length > 0) {
						PlayerInfoListCategoryData oldCategory = null;
						// Each received category is keyed by its list code as a string. A known
						// key keeps its place in categoryKeys while its map entry is replaced. A
						// new key is appended only while fewer than three tabs exist, which
						// matches the three tab buttons, and any further category is dropped.
						for (PlayerInfoListCategoryData receivedCategory : categories) {
							categoryId = receivedCategory.listCode;
							categoryIdStr = Integer.toString(categoryId);
							boolean addTab = false;
							if (categoryKeys.contains(categoryIdStr)) {
								oldCategory = (PlayerInfoListCategoryData) adapter.categories.remove(categoryIdStr);
								addTab = true;
							} else if (categoryKeys.size() < 3) {
								categoryKeys.add(categoryIdStr);
								addTab = true;
							}
							if (addTab) {
								// After the removal above, a known key is absent from the map, so
								// an accepted category gets a fresh extraItems vector and is
								// stored.
								if (!adapter.categories.containsKey(categoryIdStr)) {
									receivedCategory.extraItems = new Vector();
									adapter.categories.put(categoryIdStr, receivedCategory);
								}
								// At most 15 players are copied, the same count loadPlayerList
								// requests. A marker item built with true is appended when entries
								// remain after this page, and another is put at the front when
								// startIndex is past 0. Example: startIndex 15 and totalCount 40
								// give a front marker, 15 players and a back marker, since 30 <
								// 40.
								for (int i = 0; i < receivedCategory.players.length && i < 15; i++) {
									receivedCategory.extraItems.add(receivedCategory.players[i]);
								}
								if ((receivedCategory.startIndex + 15) < receivedCategory.totalCount) {
									receivedCategory.extraItems.add(new PlayerInfoItemData(true));
								}
								if (receivedCategory.startIndex > 0) {
									receivedCategory.extraItems.add(0, new PlayerInfoItemData(true));
								}
							}
						}
						updateTabs();
						// With a single category in the response, selectId becomes that category's
						// index in categoryKeys. If the category was dropped, the loop stops at
						// the key count, which selectTab's range check turns into tab 0. With
						// several categories selectId stays 0.
						int selectId = 0;
						if (categories.length == 1) {
							while ((selectId < categoryKeys.size()) && !((String) categoryKeys.get(selectId)).equals(categoryIdStr)) {
								selectId++;
							}
						}
						// The current tab is kept only while it is still in range and still shows
						// the same list code as before; otherwise the tab chosen above is
						// selected.
						selectTab(selectedTab < categoryKeys.size() && selectedListCode == adapter.getCurrentCategory().listCode
								? selectedTab
								: selectId);
						// The replaced category's bitmaps are released only after the new one is
						// stored, so images that both pages share are found in the keep table and
						// stay cached.
						if (categories.length == 1 && oldCategory != null && oldCategory.extraItems != null) {
							releaseItemBitmaps(oldCategory.extraItems);
						}
					}
					return true;
				case LIST_SEARCH_ONLINE_PLAYERS:
					// Ends the loading state that handleSearchSubmit started and closes the search
					// panel. It then reopens the player dialog with the new results, dismissing an
					// open one first.
					onComplete();
					setSearchVisible(false);
					DataObjectList res2 = (DataObjectList) output;
					PlayerInfoItemData[] searchItems = (PlayerInfoItemData[]) res2.elements;
					if (searchItems == null) {
						setSearchVisible(false);
					}
					if (playerDialog.isShowing()) {
						playerDialog.dismiss();
					}
					playerDialog.setPlayers(searchItems);
					playerDialog.show();
					return true;
				case FRIENDS_INVITATION:
					// Set before sharing so that handleResume, when the share flow returns, skips
					// reloading the list.
					invitationSent = true;
					FriendsInvitationData param = (FriendsInvitationData) output;
					AppUtils.shareInvitation(activity, param);
					return true;
				case BUDDY_UPDATE:
					BuddyUpdateData updateData = (BuddyUpdateData) output;
					handleBuddyUpdate(updateData);
					return true;
				case CREATE_PROMOTION:
					CreatePromotionData promoData = (CreatePromotionData) output;
					Object[] logParam = new Object[]{"CREATE_PROMOTION response recieved: ", promoData.status};
					showToast(promoData.createPromotionMessage);
					return true;
				default:
					break;
			}
		}
		return super.handleData(output);
	}

	@Override
	public final void releaseResources() {
		super.releaseResources();
		// Recycles every non-null achievement bitmap; the map itself is cleared later by
		// resetList.
		for (Map.Entry entry : (Set<Map.Entry>) PlayerInfoAdapter.getAchievementCache(adapter).entrySet()) {
			Bitmap bitmap = (Bitmap) entry.getValue();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		// This includes the tab backgrounds that selectTab keeps adding.
		for (StateBitmapDrawable drawable : (ArrayList<StateBitmapDrawable>) stateDrawables) {
			if (drawable != null) {
				drawable.recycleBitmaps();
			}
		}
		// Each drawable field is nulled after recycling, so handleResume reloads the ribbons and
		// no field points at a recycled bitmap.
		if (headerBackground != null) {
			headerBackground.getBitmap().recycle();
			headerBackground = null;
		}
		if (ribbonBitmap1 != null) {
			ribbonBitmap1.getBitmap().recycle();
			ribbonBitmap1 = null;
		}
		if (ribbonBitmap2 != null) {
			ribbonBitmap2.getBitmap().recycle();
			ribbonBitmap2 = null;
		}
		if (ribbonBitmap3 != null) {
			ribbonBitmap3.getBitmap().recycle();
			ribbonBitmap3 = null;
		}
		// The silhouette is recycled before resetList. releaseItemBitmaps only compares references
		// to it, so this shared bitmap is not recycled a second time among the cached player
		// images.
		PlayerInfoAdapter.getSilhouetteBitmap(adapter).recycle();
		resetList();
	}

	@Override
	public final void handleCreate(Bundle savedInstanceState) {
		super.handleCreate(savedInstanceState);
		keepList = false;
		// Intent extras fix the screen mode for its lifetime. Category picks buddy or leaderboard
		// behaviour, and Filter and ListCode are sent with list requests; absent extras give 0, -1
		// and -1.
		categoryType = getIntent().getIntExtra("Category", 0);
		filterType = getIntent().getIntExtra("Filter", -1);
		listCode = getIntent().getIntExtra("ListCode", -1);
		ScreenSize2 screenSize = AppManager.getInstance2().getScreenHelper().screenSize;
		// this screen's scaleX is the screen height and scaleY its width
		this.scaleY = AppManager.getInstance2().getScreenHelper().scaleX;
		this.scaleX = AppManager.getInstance2().getScreenHelper().scaleY;
		this.oddItemBackground = (GradientDrawable) getResources().getDrawable(R.drawable.list_odd_item_gradient_shape);
		this.evenItemBackground = (GradientDrawable) getResources().getDrawable(R.drawable.list_even_item_gradient_shape);

		// textScale becomes a pixel size for the empty text, and tabTextScale a fraction of the
		// tab strip height in layoutTabs; sizes not listed use the default values.
		switch (screenSize) {
			case SMALL :
				textScale = 0.062f;
				tabTextScale = 0.3f;
				break;
			case MEDIUM :
				textScale = 0.053f;
				tabTextScale = 0.54f;
				break;
			case LARGE :
				textScale = 0.042f;
				tabTextScale = 0.58f;
				break;
			case X_LARGE :
			case XX_LARGE :
				textScale = 0.039f;
				tabTextScale = 0.53f;
				break;
			default :
				textScale = 0.035f;
				tabTextScale = 0.40f;
		}
		// Example: MEDIUM with scaleX 480 gives 0.053 × 480 = 25.44 px for the empty text.
		textScale = scaleX * textScale;
		// Created before any button drawable so that each one can be registered for recycling.
		stateDrawables = new ArrayList();
		this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.playerDialog = new WhiteTextItem(activity);
		this.playerDialog.setOnDismissListener(new PlayerInfoDismissListener(this));
		emptyView = (TextView) findViewById(android.R.id.empty);
		emptyView.setText(AppManager.getInstance2().getStringTable().getTranslation("LOADING_LIST"));
		// The adapter must exist before selectTab, updateTabs or handleData run, since they all
		// read its categories.
		this.adapter = new PlayerInfoAdapter(this, this);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		// The empty view shows LOADING_LIST until selectTab or updateTabs replace the text.
		listView.setEmptyView(emptyView);
		tabButtons = new Button[3];

		// Tabs
		tabButtons[0] = (Button) findViewById(R.id.Tab1Btn);
		tabButtons[1] = (Button) findViewById(R.id.Tab2Btn);
		tabButtons[2] = (Button) findViewById(R.id.Tab3Btn);
		// Tabs start invisible; updateTabs shows one tab per received category.
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setVisibility(View.INVISIBLE);
			tabButtons[i].setPadding(0, 0, 0, 0);
			tabButtons[i].setOnClickListener(new PlayerInfoTabClickListener(this, i));
		}
		Bitmap bg = AppManager.getInstance2().getLogoBitmap();
		ImageView background = (ImageView) findViewById(R.id.MainBg);
		// Without a logo bitmap the background image view is removed from the layout.
		if (bg != null) {
			background.setImageBitmap(bg);
		} else {
			background.setVisibility(View.GONE);
		}
		this.headerBackground = AppManager.getInstance2().getScreenHelper().getBitmapDrawable(234, false);
		headerWidth = scaleY;
		// The header spans scaleY in width, and its height is derived from the header bitmap; most
		// header sizes below are fractions of this height.
		headerHeight = AppUtils.scaleDimension(false, headerBackground.getBitmap(), scaleY);
		emptyView.setTextSize((int) (scaleY * 0.03));

		// header
		buttonHeight = (int) (headerHeight * 0.752);
		int padding = (int) (scaleY * 0.01);
		buttonWidth = AppUtils.resourceScaledDimension(getResources(), true, R.drawable.btn_back, buttonHeight);
		Button backButon = (Button) findViewById(R.id.BackBtnTop);
		LayoutParams btnParams = new LayoutParams(buttonWidth, buttonHeight);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		btnParams.rightMargin = padding;
		btnParams.topMargin = (headerHeight - buttonHeight) / 2;
		backButon.setLayoutParams(btnParams);
		controlHeight = buttonHeight;
		Bitmap buttonBitmap = AppGenManager.getInstance().getScreenHelper().getBitmap(15, false);
		scaledWidth = AppUtils.scaleDimension(true, buttonBitmap, controlHeight);
		int textSize = (int) (controlHeight * 0.37f);
		int iconHeight = (int) (textSize * 1.4);
		inviteButton = (Button) findViewById(R.id.InviteFriends);
		String btnText = AppManager.getInstance2().getStringTable().getTranslation("INVITE_FRIENDS");
		inviteButton.setText(btnText);
		inviteButton.setPadding((int) (scaledWidth * 0.05f), 0, (int) (scaledWidth * 0.05f), 0);
		int iconWidth = AppUtils.resourceScaledDimension(getResources(), true, R.drawable.invite_friends_btn, iconHeight);
		BitmapDrawable icon = AppUtils.createScaledDrawable(getResources(), R.drawable.friends_icon, iconWidth, iconHeight);
		StateBitmapDrawable shapeDrawable = new StateBitmapDrawable(StateType.PRESSED, 48, 47, false);
		stateDrawables.add(shapeDrawable);
		inviteButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		inviteButton.setBackgroundDrawable(shapeDrawable);
		inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		inviteButton.setGravity(Gravity.CENTER);
		TextPaint txtPaint = inviteButton.getPaint();
		// With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so this is the
		// measured text width in pixels.
		int textWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, txtPaint
				.measureText(btnText), getResources().getDisplayMetrics());
		// Adds 30 percent to the text width but never goes below scaledWidth. Example: 100 px of
		// text gives 130, and with scaledWidth 150 the button is 150 wide.
		textWidth = (int) (textWidth * 1.3f) < scaledWidth ? scaledWidth : (int) (textWidth * 1.3f);
		LayoutParams btnParamsInvite = new LayoutParams(textWidth, controlHeight);
		btnParamsInvite.addRule(RelativeLayout.ALIGN_TOP, R.id.BackBtnTop);
		btnParamsInvite.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.BackBtnTop);
		btnParamsInvite.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnParamsInvite.leftMargin = (int) (buttonWidth * 0.2);
		inviteButton.setLayoutParams(btnParamsInvite);

		// SearchButton
		int searchTextSize = (int) (controlHeight * 0.4);
		StateBitmapDrawable drawable = new StateBitmapDrawable(StateType.PRESSED, 100, 99, false);
		stateDrawables.add(drawable);
		// scaledWidth is overwritten here with the search button width, and the close and go
		// margins below use this new value.
		scaledWidth = (int) (drawable.scaleToSize(true, controlHeight));
		searchButton = (Button) findViewById(R.id.SearchFriends);
		searchButton.setBackgroundDrawable(drawable);
		searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchTextSize);
		searchButton.setPadding((int) (scaleY * 0.04), 0, 0, 0);
		searchButton.setGravity(Gravity.CENTER);
		textWidth = (int) drawable.scaleToSize(true, controlHeight);

		// layout
		LayoutParams searchButtonParams = new LayoutParams(textWidth, controlHeight);
		searchButtonParams.rightMargin = (int) (scaledWidth * 0.1f);
		searchButtonParams.addRule(RelativeLayout.ALIGN_TOP, R.id.InviteFriends);
		searchButtonParams.addRule(RelativeLayout.LEFT_OF, R.id.BackBtnTop);
		searchButton.setLayoutParams(searchButtonParams);
		searchButton.setText(AppManager.getInstance2().getStringTable().getTranslation("COMPOSE_MESSAGE_SEARCH"));
		// searchLayout
		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		// The search panel is pinned to the top, and its height is one eighth of scaleX.
		LayoutParams searchLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (scaleX * 0.125f));
		searchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		searchLayout.setLayoutParams(searchLayoutParams);
		searchLayout.setBackgroundResource(R.drawable.gen_dialog);
		// searchBox
		searchBox = (EditText) findViewById(R.id.searchBox);
		LayoutParams searchBoxParams = new LayoutParams(LayoutParams.MATCH_PARENT, controlHeight);
		// The box stretches between the close and go buttons, so those views must stay siblings in
		// the same RelativeLayout.
		searchBoxParams.addRule(RelativeLayout.LEFT_OF, R.id.goButton);
		searchBoxParams.addRule(RelativeLayout.RIGHT_OF, R.id.closeButton);
		searchBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
		searchBoxParams.topMargin = (int) (scaleX * 0.001f);
		searchBox.setHint(AppManager.getInstance2().getStringTable().getTranslation("SEARCH_ONLINE_PLAYERS"));
		searchBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (controlHeight * 0.3f));
		searchBox.setLayoutParams(searchBoxParams);
		// closeButton
		closeButton = (Button) findViewById(R.id.closeButton);
		StateBitmapDrawable closeDrawable = new StateBitmapDrawable(StateType.PRESSED, 18, 17, false);
		stateDrawables.add(closeDrawable);
		LayoutParams closeParams = new LayoutParams(buttonWidth, controlHeight);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		int space = (int) (scaledWidth * 0.05f);
		closeParams.bottomMargin = space;
		closeParams.topMargin = space;
		closeParams.leftMargin = space;
		closeParams.rightMargin = space;
		closeButton.setLayoutParams(closeParams);
		closeButton.setBackgroundDrawable(closeDrawable);
		closeButton.setOnClickListener(new HidePanelClickListener(this));
		// goButton
		goButton = (Button) findViewById(R.id.goButton);
		StateBitmapDrawable goDrawable = new StateBitmapDrawable(StateType.PRESSED, 219, 218, false);
		stateDrawables.add(goDrawable);
		LayoutParams goParams = new LayoutParams(buttonWidth, controlHeight);
		goParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		goParams.addRule(RelativeLayout.CENTER_VERTICAL);
		space = (int) (scaledWidth * 0.05f);
		goParams.bottomMargin = space;
		goParams.topMargin = space;
		goParams.leftMargin = space;
		goParams.rightMargin = space;
		goButton.setLayoutParams(goParams);
		goButton.setBackgroundDrawable(goDrawable);
		goButton.setOnClickListener(new SubmitClickListener(this));

		// PlayerItem
		int headerWidth = scaleY;
		// This local headerWidth shadows the field and holds the same scaleY value.
		rowScale = (int) (scaleX * 0.7);

		// Layout 
		layoutTabs();
		// Header layout in fractions: headerSpace is 0.18 of the width and sets the position
		// column and the avatar's left margin, headerMargin is 0.85 of the height and sets the
		// square avatar, and strokeSize is 0.375 of that and sets the text size. Example: width
		// 800 and height 100 give 144, 85 and 31.
		int headerSpace = (int) (headerWidth * 0.18f);
		int headerMargin = (int) (headerHeight * 0.85f);
		float relLayoutScale = 0.375f;
		int strokeSize = (int) (headerMargin * relLayoutScale);
		headerLayout = (RelativeLayout) findViewById(R.id.PlayerInfoHeader);
		LayoutParams headerParams = new LayoutParams(headerWidth, headerHeight);
		headerParams.width = headerWidth;
		headerParams.height = headerHeight;
		headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		headerLayout.setLayoutParams(headerParams);
		headerLayout.setBackgroundDrawable(headerBackground);
		headerPositionTitle = (TextView) findViewById(R.id.HeaderPlayerPositionTitle);
		LayoutParams headerPositionTitleParams = (LayoutParams) headerPositionTitle.getLayoutParams();
		headerPositionTitleParams.width = headerSpace;
		headerPositionTitleParams.height = headerHeight / 2;
		headerPositionTitle.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
		headerPositionTitle.setPadding(2, 0, 2, 0);
		headerPositionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, strokeSize);
		headerPositionTitle.setLayoutParams(headerPositionTitleParams);
		headerPlayerPosition = (TextView) findViewById(R.id.HeaderPlayerPosition);
		LayoutParams headerPositionParams = (LayoutParams) headerPlayerPosition.getLayoutParams();
		headerPositionParams.width = headerSpace;
		headerPositionParams.height = (int) (headerHeight / 2.5f);
		headerPlayerPosition.setTextSize(TypedValue.COMPLEX_UNIT_PX, strokeSize);
		headerPlayerPosition.setPadding(2, 0, 2, 0);
		headerPlayerPosition.setLayoutParams(headerPositionParams);
		headerPlayerImage = (ImageView) findViewById(R.id.HeaderPlayerImage);
		LayoutParams headerImageParams = (LayoutParams) headerPlayerImage.getLayoutParams();
		headerImageParams.width = headerMargin;
		headerImageParams.height = headerMargin;
		headerImageParams.leftMargin = headerSpace;
		headerImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Lifts the avatar 70 percent of the leftover height above the header bottom; with heights
		// 100 and 85 that is 10 px.
		headerImageParams.bottomMargin = (int) ((headerHeight - headerMargin) * 0.7f);
		headerPlayerImage.setLayoutParams(headerImageParams);
		headerExperience = (EnhancedTextView) findViewById(R.id.HeaderPlayerExperience);
		LayoutParams headerExperienceParams = (LayoutParams) headerExperience.getLayoutParams();
		headerExperienceParams.height = headerHeight / 2;
		headerExperienceParams.rightMargin = (int) (scaleY * 0.12f);
		headerExperience.setTextMargins(0, 0, strokeSize / 2, 0);
		headerExperience.setImageSize(strokeSize, strokeSize);
		headerExperience.setTextSize(strokeSize);
		headerExperience.textView.setTextColor(Color.WHITE);
		headerExperience.textView.setGravity(Gravity.RIGHT);
		// The minimum width fits the sample number 444,444,444 plus the icon and its margin, so
		// the field keeps its width for values up to that length.
		int experienceWidth = (int) headerExperience.textView.getPaint().measureText("444,444,444") + (strokeSize / 2) + strokeSize;
		headerExperience.setMinimumWidth(experienceWidth);
		headerExperience.setLayoutParams(headerExperienceParams);
		headerCredits = (EnhancedTextView) findViewById(R.id.HeaderPlayerCredits);
		LayoutParams headerCreditsParams = (LayoutParams) headerCredits.getLayoutParams();
		headerCreditsParams.height = (int) (headerHeight / 2.5f);
		headerCredits.setTextMargins(0, 0, strokeSize / 2, 0);
		headerCredits.setImageSize(strokeSize, strokeSize);
		headerCredits.setTextSize(strokeSize);
		headerCredits.textView.setTextColor(Color.WHITE);
		headerCredits.textView.setGravity(Gravity.RIGHT);
		headerCredits.setLayoutParams(headerCreditsParams);
		headerPlayerName = (TextView) findViewById(R.id.HeaderPlayerName);
		LayoutParams headerNameParams = (LayoutParams) headerPlayerName.getLayoutParams();
		headerNameParams.height = headerHeight / 2;
		headerPlayerName.setPadding(strokeSize, 0, 2, 0);
		headerPlayerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, strokeSize);
		headerPlayerName.setLayoutParams(headerNameParams);
		headerPlayerLevel = (TextView) findViewById(R.id.HeaderPlayerLevel);
		LayoutParams headerLevelParams = (LayoutParams) headerPlayerLevel.getLayoutParams();
		headerLevelParams.height = (int) (headerHeight / 2.5f);
		headerPlayerLevel.setPadding(strokeSize, 0, 2, 0);
		headerPlayerLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, strokeSize);
		headerPlayerLevel.setLayoutParams(headerLevelParams);

		// The settings may be null, and in that case the invite button stays active.
		GameSettingsData settingsData = AppManager.getInstance2().getStringTable().openDatabase();
		// Category type 3 shows the player header without search or invite controls. Other types
		// hide the header and wire search, and they wire the invite button too unless the settings
		// turn invitations off.
		if (categoryType == 3) {
			searchButton.setVisibility(View.GONE);
			inviteButton.setVisibility(View.GONE);
			headerLayout.setVisibility(View.VISIBLE);
		} else {
			headerLayout.setVisibility(View.GONE);
			if (settingsData != null && !settingsData.inviteFriendsActive) {
				// INVISIBLE rather than GONE keeps the button's space, because the search button
				// and the tab strip are positioned against it.
				inviteButton.setVisibility(View.INVISIBLE);
			} else {
				inviteButton.setOnClickListener(new InviteFriendsClickListener(this));
			}
			searchBox.setOnEditorActionListener(new SubmitEditorActionListener(this));
			searchBox.setOnKeyListener(new EnterKeyListener(this));
			searchButton.setOnClickListener(new ShowPanelClickListener(this));
		}
		// The panel starts hidden, which also empties the box and hides the keyboard.
		setSearchVisible(false);
	}

	/*
	 * Called when the submit button click action or the enter key pressed in dialog. organize
	 * search terms and send request to server
	 */
	/**
	 * Handle search submit.
	 * 
	 * @param screen
	 *            the screen
	 * @return true, if successful
	 */
	public static boolean handleSearchSubmit(PlayerInfoListActivity screen) {
		boolean res = true;
		// The loading dialog is shown first. The two local branches close it through onComplete at
		// once, while a sent search leaves it open until the LIST_SEARCH_ONLINE_PLAYERS response
		// calls onComplete.
		screen.showLoadingDialog();
		String searchText = screen.searchBox.getText().toString().trim();
		// The text is trimmed first, so blanks count as empty and end silently, while a single
		// character shows a toast. The method returns true when nothing was sent and false after
		// sending.
		if (searchText.length() == 0) {
			screen.onComplete();
		} else if (searchText.length() == 1) {
			screen.showToast(AppGenManager.getInstance().getSettings().getTranslation("NAME_LENGTH_MIN"));
			screen.onComplete();
		} else {
			AppGenManager.getInstance().getLocalDb().searchOnlinePlayers(searchText, true);
			res = false;
		}
		return res;
	}

	/**
	 * Select tab.
	 * 
	 * @param selectedTab
	 *            the selected tab
	 */
	public final void selectTab(int selectedTab) {
		GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
		// A new selected-state drawable is built for every tab on every call and registered in
		// stateDrawables, so the list grows by three per call until releaseResources.
		for (int i = 0; i < tabButtons.length; i++) {
			StateBitmapDrawable stateDrawable = new StateBitmapDrawable(StateType.SELECTED, 43, 0, false);
			stateDrawables.add(stateDrawable);
			if (i == selectedTab) {
				tabButtons[i].setTextColor(Color.WHITE);
				tabButtons[i].setSelected(true);
			} else {
				tabButtons[i].setTextColor(Color.WHITE);
				tabButtons[i].setSelected(false);
			}
			tabButtons[i].setBackgroundDrawable(stateDrawable);
		}
		// An out-of-range index, such as the key count passed from handleData, falls back to tab 0
		// without logging a stat.
		if (selectedTab >= 0 && selectedTab < adapter.categoryKeys.size()) {
			String btnStat = tabButtons[selectedTab].getText().toString();
			// The label is cut just after its first '(' so that changing counts leave the stat
			// value the same: "Name (12)" becomes "Name (".
			btnStat = btnStat.substring(0, (btnStat.indexOf("(") != -1) ? btnStat.indexOf("(") + 1 : btnStat.length());
			AppManager.getInstance2().logStat(activity, "PLAYER_LIST_SET_TAB", "setTab=" + btnStat);
			this.selectedTab = selectedTab;
		} else {
			this.selectedTab = 0;
		}
		// Header data is refreshed only when the adapter reports a current category.
		if (adapter.getCurrentCategory() != null) {
			totalCount = adapter.getCurrentCategory().totalCount;
			selectedListCode = adapter.getCurrentCategory().listCode;
			int playerPosition = adapter.getCurrentCategory().position;
			Resources resources = this.getResources();
			GameSettingsStore strings = AppManager.getInstance2().getStringTable();
			headerPlayerName.setText(strings.getAccountName());
			headerPlayerLevel.setText("(" + strings.getTranslation("LEVEL") + " " + strings.getLevel() + ")");
			Bitmap profileImage = strings.getProfileImage(strings.getProfileImageKey());
			if (profileImage != null) {
				headerPlayerImage.setImageBitmap(profileImage);
			}
			headerCredits.textView.setText(AppUtils.formatNumber(strings.getBalance()));
			headerCredits.setImage(AppGenManager.getInstance().getScreenHelper().getBitmapDrawable(207, false), 2);
			// A negative filterType shows gems, and any other value shows experience.
			headerExperience.textView.setText("+ " + AppUtils.formatNumber(filterType < 0 ? strings.getGems() : strings.getExperience()));
			headerExperience.setImage(AppGenManager.getInstance().getScreenHelper().getBitmapDrawable(214, false), 2);
			headerPositionTitle.setVisibility(View.VISIBLE);
			headerPlayerPosition.setVisibility(View.VISIBLE);
			// A positive position is shown as #n; 0 or less shows the not-in-top text with the
			// category's totalCount.
			if (playerPosition > 0) {
				headerPositionTitle.setText(strings.getTranslation("MY_POSITION"));
				headerPlayerPosition.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				headerPlayerPosition.setText("#" + playerPosition);
			} else {
				headerPositionTitle.setText(strings.getTranslation("NOT_IN_TOP_PART_1"));
				headerPlayerPosition.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
				headerPlayerPosition.setText(strings.getTranslation("NOT_IN_TOP_PART_2") + " " + totalCount);
			}
		}
		Vector currentItems = adapter.getCurrentItems();
		// For category type 1, the empty text is chosen by tab index 0, 1 or 2, falling back to
		// NO_BUDDIES when no tabs exist; other types use NO_HALL_OF_FAME. The empty text size is
		// set from textScale only here.
		if (currentItems == null || currentItems.isEmpty()) {
			String message = null;
			if (categoryType == 1) {
				if (!adapter.categoryKeys.isEmpty()) {
					switch (this.selectedTab) {
						case 0 :
							message = stringTable.getTranslation("NO_BUDDIES_ONLINE");
							break;
						case 1 :
							message = stringTable.getTranslation("NO_BUDDIES");
							break;
						case 2 :
							message = stringTable.getTranslation("NO_BUDDIES_PANDING");
							break;
						default :
							break;
					}
				} else {
					message = stringTable.getTranslation("NO_BUDDIES");
				}
			} else {
				message = stringTable.getTranslation("NO_HALL_OF_FAME");
			}
			emptyView.setTextSize(textScale);
			emptyView.setText(message);
		}
		// For category type 3, when the selected tab's key is list code 1, that category's
		// message, if any, is shown as a toast.
		if (categoryType == 3 && adapter.categoryKeys != null) {
			if (!adapter.categoryKeys.isEmpty() && ((String) adapter.categoryKeys.get(this.selectedTab)).equals(Integer
					.toString(1))) {
				String message = adapter.getCurrentCategory().message;
				if (message != null) {
					showToast(message);
				}
			}
		}
		adapter.notifyDataSetChanged();
		// Scrolls back to the top each time a tab is shown.
		listView.setSelection(0);
	}

	/**
	 * Release item bitmaps.
	 * 
	 * @param itemsToDelete
	 *            the items to delete
	 */
	private void releaseItemBitmaps(Vector itemsToDelete) {
		Hashtable<String, PlayerInfoItemData> itemsToKeep;
		// With null, every cached player image except the shared silhouette is recycled, but the
		// entries stay in the cache; resetList clears it right afterwards.
		if (itemsToDelete == null) {
			for (Map.Entry entry : (Set<Map.Entry>) PlayerInfoAdapter.getPlayerImageCache(adapter).entrySet()) {
				Bitmap bitmap = (Bitmap) entry.getValue();
				if (bitmap != PlayerInfoAdapter.getSilhouetteBitmap(adapter)) {
					bitmap.recycle();
				}
			}
			return;
		}
		// Place all bitmaps we want to keep inside a my table to avoid recycling images that are still in
		// use
		itemsToKeep = new Hashtable<String, PlayerInfoItemData>();
		Enumeration categories = adapter.categories.elements();
		while (categories.hasMoreElements()) {
			PlayerInfoListCategoryData temp = (PlayerInfoListCategoryData) categories.nextElement();
			Vector items = temp.extraItems;
			PlayerInfoItemData item = null;
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					item = (PlayerInfoItemData) items.elementAt(i);
					if (item.imageUrl != null) {
						itemsToKeep.put(item.imageUrl, item);
					}
				}
			}
		}
		// Now, recycle only the images that are not used by other lists.
		for (int i = 0; i < itemsToDelete.size(); i++) {
			PlayerInfoItemData info = (PlayerInfoItemData) itemsToDelete.elementAt(i);
			if (info.imageUrl != null) {
				if (!itemsToKeep.containsKey(info.imageUrl)) {
					Bitmap bitmap = (Bitmap) (PlayerInfoAdapter.getPlayerImageCache(adapter)).remove(info.imageUrl);
					if (bitmap != null && bitmap != PlayerInfoAdapter.getSilhouetteBitmap(adapter)) {
						bitmap.recycle();
					}
				}
			}
		}
	}

	/**
	 * Show choice dialog.
	 * 
	 * @param screen
	 *            the screen
	 * @param title
	 *            the title
	 * @param choices
	 *            the choices
	 * @param listener
	 *            the listener
	 */
	public static void showChoiceDialog(PlayerInfoListActivity screen, String title, String[] choices,
			DialogInterface.OnClickListener listener) {
		// The listener receives the index of the clicked item, which addActionItem maps to a
		// BuddyActionType through actionMap.
		AlertDialog.Builder builder = new AlertDialog.Builder(screen);
		builder.setTitle(title);
		builder.setItems(choices, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/** Load player list. */
	private void loadPlayerList() {
		// Requests the default list with start -1 and count 15, the same count that handleData
		// trims each page to, and shows the loading text until the response arrives.
		AppManager.getInstance2().getDialogManager().getPlayerInfoListByFilter(-1, 15, listCode, categoryType, filterType);
		emptyView.setText(AppManager.getInstance2().getStringTable().getTranslation("LOADING_LIST"));
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search panel; only a second press leaves the screen.
		if (searchVisible) {
			setSearchVisible(false);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Check search length.
	 * 
	 * @param screen
	 *            the screen
	 * @return true, if successful
	 */
	public static boolean checkSearchLength(PlayerInfoListActivity screen) {
		// Counts the untrimmed text, so one character or fewer sets an inline error and returns
		// false; handleSearchSubmit trims before its own checks.
		if (screen.searchBox.getText().toString().length() <= 1) {
			screen.searchBox.setError(AppGenManager.getInstance().getSettings().getTranslation("NAME_LENGTH_MIN"));
			return false;
		}
		return true;
	}

	/** Layout tabs. */
	private void layoutTabs() {
		// The tab strip is 0.82 of scaleY wide and 0.07 of scaleX high, with a minimum height of
		// 30 px. Example: scaleX 320 gives 22, which is raised to 30, and with MEDIUM's 0.54 the
		// tab text is 16 px.
		int bottomSpace = (int) (scaleY * 0.82);
		int margin = (int) (scaleX * 0.07);
		if (margin < 30) {
			margin = 30;
		}
		int tabTextSize = (int) (margin * tabTextScale);
		tabsLayout = (LinearLayout) findViewById(R.id.TabsLayout);
		LayoutParams tabParams = new LayoutParams(bottomSpace, margin);
		// Type 3 removes the invite button with GONE, so there the strip sits below the header
		// instead.
		if (categoryType == 3) {
			tabParams.addRule(RelativeLayout.BELOW, R.id.PlayerInfoHeader);
		} else {
			tabParams.addRule(RelativeLayout.BELOW, R.id.InviteFriends);
		}
		tabParams.topMargin = (int) (scaleX * 0.052f);
		tabsLayout.setLayoutParams(tabParams);

		for (Button button : tabButtons) {
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		}
	}

	private void handleBuddyUpdate(BuddyUpdateData updateData) {
		// Only buddy screens react to updates; when no tabs exist yet, the whole list is requested
		// instead.
		if (categoryType == 1) {
			if (!adapter.categoryKeys.isEmpty()) {
				PlayerInfoListCategoryData fromCategory;
				PlayerInfoListCategoryData toCategory;
				for (int i = 0; i < updateData.fromList.length; i++) {
					// the lists name list codes (the tab keys), as the request below shows
					fromCategory = (PlayerInfoListCategoryData) adapter.categories.get(Integer.toString(updateData.fromList[i]));
					PlayerInfoItemData temp = null;
					if (fromCategory != null) {
						// The first item whose playerId equals buddyId is taken out with its new
						// action status, and that list's count drops by one.
						for (int j = 0; j < fromCategory.extraItems.size(); j++) {
							if (((PlayerInfoItemData) fromCategory.extraItems.elementAt(j)).playerId.equals(updateData.buddyId)) {
								temp = (PlayerInfoItemData) fromCategory.extraItems.elementAt(j);
								temp.status = updateData.actionStatus;
								fromCategory.extraItems.remove(j);
								fromCategory.totalCount--;
								break;
							}
						}
					}
					if (temp != null) {
						// The same item is put at the front of each known target list that does
						// not already hold the buddy, and that list's count rises. Example:
						// fromList [a] and toList [b] move the buddy from list a to the top of
						// list b, so a's label count falls by one and b's rises by one.
						for (int j = 0; j < updateData.toList.length; j++) {
							toCategory = (PlayerInfoListCategoryData) adapter.categories.get(Integer.toString(updateData.toList[j]));
							if (toCategory != null) {
								boolean isExists = false;
								for (int k = 0; k < toCategory.extraItems.size(); k++) {
									if (((PlayerInfoItemData) toCategory.extraItems.elementAt(k)).playerId.equals(updateData.buddyId)) {
										isExists = true;
										break;
									}
								}
								if (!isExists) {
									toCategory.totalCount++;
									toCategory.extraItems.add(0, temp);
								}
							}
						}
					}
				}
				if (updateData.fromList.length == 0) { // If from list is empty then default to server
					if (updateData.toList.length == 1) { // select one specific tab
						AppManager.getInstance2().getDialogManager().getPlayerInfoListByFilter(0, 15, updateData.toList[0],
								categoryType, filterType);
					} else { // Select default tab
						loadPlayerList();
					}
				}
				// Refreshes the rows and the tab labels so the counts in the titles match the
				// changes.
				adapter.notifyDataSetChanged();
				updateTabs();
			} else {
				loadPlayerList();
			}
		}
	}

	/** Style player row. */
	public static void styleBuddyRow(PlayerInfoListActivity screen, BuddyRowHolder viewHolder, View row) {
		// Every size here comes from rowScale. Example: rowScale 336 gives a row of 67, padding
		// 13, icons 33, buttons 118 by 33, name text 23, date text 16, server text 12, an online
		// dot of 12 and spacing 6.
		int itemHeight = (int) (screen.rowScale * 0.2);
		int topPadding = (int) (screen.rowScale * 0.04);
		int iconSize = (int) (itemHeight * 0.5);
		int buttonWidth = (int) (iconSize * 3.6);
		int buttonHeight = iconSize;
		int nameSize = (int) (buttonHeight * 0.7);
		int dateSize = (int) (iconSize * 0.5);
		int serverNameSize = (int) (iconSize * 0.38);
		int indicatorSize = (int) (dateSize * 0.8);
		int space = (int) (itemHeight * 0.1);

		// ImageView imageLayout
		LayoutParams imageParams = new LayoutParams(itemHeight, itemHeight);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageParams.rightMargin = (int) (itemHeight * 0.15);
		viewHolder.avatarImage.setLayoutParams(imageParams);
		// online icon
		LinearLayout.LayoutParams onlineIconParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
		onlineIconParams.gravity = Gravity.CENTER_VERTICAL;
		viewHolder.onlineIcon.setLayoutParams(onlineIconParams);
		// primary button
		LayoutParams infoButtonLayout = new LayoutParams(buttonWidth, buttonHeight);
		infoButtonLayout.addRule(RelativeLayout.ALIGN_BASELINE, R.id.PlayerName);
		infoButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		infoButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Row buttons get their own state drawables, and these are not added to stateDrawables.
		viewHolder.primaryButton.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, 48, 47, true));
		viewHolder.primaryButton.setLayoutParams(infoButtonLayout);
		viewHolder.primaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);
		// secondary button
		LayoutParams sendMessageButtonLayout = new LayoutParams(buttonWidth, buttonHeight);
		sendMessageButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sendMessageButtonLayout.addRule(RelativeLayout.BELOW, R.id.Btn1);
		sendMessageButtonLayout.topMargin = topPadding;
		viewHolder.secondaryButton.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, 48, 47, true));
		viewHolder.secondaryButton.setLayoutParams(sendMessageButtonLayout);
		viewHolder.secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);
		// name label
		LayoutParams nameTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.PlayerImage);
		nameTextParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.PlayerImage);
		viewHolder.nameText.setLayoutParams(nameTextParams);
		viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
		viewHolder.nameText.setGravity(Gravity.LEFT);
		// date label
		LayoutParams dateTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dateTextParams.addRule(RelativeLayout.BELOW, R.id.PlayerName);
		dateTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.PlayerImage);
		dateTextParams.rightMargin = space;
		viewHolder.dateLabel.setLayoutParams(dateTextParams);
		viewHolder.dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);
		// date value
		LayoutParams dateValueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dateValueParams.addRule(RelativeLayout.RIGHT_OF, R.id.DateText);
		dateValueParams.addRule(RelativeLayout.BELOW, R.id.PlayerName);
		dateValueParams.rightMargin = space;
		viewHolder.dateValue.setLayoutParams(dateValueParams);
		viewHolder.dateValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);
		// description area
		LayoutParams descriptionTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		descriptionTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.PlayerImage);
		descriptionTextParams.addRule(RelativeLayout.BELOW, R.id.DateText);
		viewHolder.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);
		viewHolder.serverNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, serverNameSize);
		viewHolder.descriptionLayout.setLayoutParams(descriptionTextParams);
		// root
		row.findViewById(R.id.PlayerTitleInfo).setPadding(topPadding, topPadding, topPadding, topPadding);
	}

	/** Style player row. */
	public static void styleLeaderboardRow(PlayerInfoListActivity screen, LeaderboardRowHolder viewHolder, View row) {
		// Example: rowScale 336 gives a row of 73, image padding 10, icon size 21, vertical
		// padding 13 and text size 24.
		int itemHeight = (int) (screen.rowScale * 0.22);
		int imagePaddung = (int) (itemHeight * 0.15f);
		int textPadding = (int) (itemHeight * 0.3f);
		int topPadding = (int) (screen.rowScale * 0.04f);
		int scaledScreenWidth = (int) (screen.scaleY * 0.18f);
		int nameSize = (int) (itemHeight * 0.33f);

		row.findViewById(R.id.PlayerTitleInfo).setPadding(0, topPadding, 0, topPadding);
		LayoutParams positionLayoutParams = (LayoutParams) viewHolder.positionText.getLayoutParams();
		positionLayoutParams.width = scaledScreenWidth;
		positionLayoutParams.height = itemHeight;
		viewHolder.positionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
		viewHolder.positionText.setLayoutParams(positionLayoutParams);

		LayoutParams ribbonLayoutParams = (LayoutParams) viewHolder.ribbonImage.getLayoutParams();
		ribbonLayoutParams.width = AppUtils.scaleDimension(true, screen.ribbonBitmap1.getBitmap(), itemHeight);
		ribbonLayoutParams.height = itemHeight;
		// Centres the ribbon in the position column, which is 0.18 of scaleY wide, the same width
		// as the header's position column.
		ribbonLayoutParams.leftMargin = (scaledScreenWidth - ribbonLayoutParams.width) / 2;
		viewHolder.ribbonImage.setLayoutParams(ribbonLayoutParams);

		// ImageView imageLayoutParams
		LayoutParams imageLayoutParams = (LayoutParams) viewHolder.avatarImage.getLayoutParams();
		imageLayoutParams.width = itemHeight;
		imageLayoutParams.height = itemHeight;
		imageLayoutParams.rightMargin = imagePaddung;
		viewHolder.avatarImage.setLayoutParams(imageLayoutParams);
		// rank label
		LayoutParams rankLayoutParams = (LayoutParams) viewHolder.rankText.getLayoutParams();
		rankLayoutParams.height = itemHeight / 2;
		rankLayoutParams.rightMargin = (int) (screen.scaleY * 0.12f);
		viewHolder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
		viewHolder.rankText.setTextColor(Color.WHITE);
		viewHolder.rankText.setLayoutParams(rankLayoutParams);
		// experience label
		LayoutParams experienceLayoutParams = (LayoutParams) viewHolder.experienceText.getLayoutParams();
		experienceLayoutParams.height = itemHeight / 2;
		viewHolder.experienceText.setImageSize(textPadding, textPadding);
		viewHolder.experienceText.setTextMargins(0, 0, imagePaddung / 2, 0);
		viewHolder.experienceText.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
		viewHolder.experienceText.textView.setTextColor(Color.WHITE);
		// As in the header, the minimum width fits the sample number 444,444,444 plus the icon and
		// its margin.
		int experienceWidth = (int) viewHolder.experienceText.textView.getPaint().measureText("444,444,444")
				+ (imagePaddung / 2) + textPadding;
		viewHolder.experienceText.setMinimumWidth(experienceWidth);
		viewHolder.experienceText.textView.setGravity(Gravity.RIGHT);
		viewHolder.experienceText.setLayoutParams(experienceLayoutParams);
		// name label
		LayoutParams nameTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameTextParams.height = itemHeight / 2;
		nameTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.PlayerImage);
		nameTextParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.PlayerImage);
		viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
		viewHolder.nameText.setLayoutParams(nameTextParams);
	}

	/**
	 * Hide player row.
	 * 
	 * @param screen
	 *            the screen
	 * @param viewHolder
	 *            the view holder
	 */
	public static void hideLeaderboardRow(PlayerInfoListActivity screen, LeaderboardRowHolder viewHolder) {
		viewHolder.avatarImage.setVisibility(View.GONE);
		viewHolder.achievementIcon.setVisibility(View.GONE);
		viewHolder.nameText.setVisibility(View.GONE);
		viewHolder.positionText.setVisibility(View.GONE);
		viewHolder.ribbonImage.setVisibility(View.GONE);
		viewHolder.rankText.setVisibility(View.GONE);
		viewHolder.experienceText.setVisibility(View.GONE);
	}

	/**
	 * Hide player row.
	 * 
	 * @param screen
	 *            the screen
	 * @param viewHolder
	 *            the view holder
	 */
	public static void hideBuddyRow(PlayerInfoListActivity screen, BuddyRowHolder viewHolder) {
		viewHolder.avatarImage.setVisibility(View.GONE);
		viewHolder.achievementIcon.setVisibility(View.GONE);
		viewHolder.nameText.setVisibility(View.GONE);
		viewHolder.descriptionLayout.setVisibility(View.GONE);
		viewHolder.rankBar.setVisibility(View.GONE);
		viewHolder.primaryButton.setVisibility(View.GONE);
		viewHolder.secondaryButton.setVisibility(View.GONE);
		viewHolder.dateLabel.setVisibility(View.GONE);
		viewHolder.dateValue.setVisibility(View.GONE);
	}

	/**
	 * Show player row.
	 * 
	 * @param screen
	 *            the screen
	 * @param viewHolder
	 *            the view holder
	 */
	public static void showLeaderboardRow(PlayerInfoListActivity screen, LeaderboardRowHolder viewHolder) {
		viewHolder.avatarImage.setVisibility(View.VISIBLE);
		viewHolder.achievementIcon.setVisibility(View.VISIBLE);
		viewHolder.nameText.setVisibility(View.VISIBLE);
		viewHolder.positionText.setVisibility(View.VISIBLE);
		viewHolder.ribbonImage.setVisibility(View.VISIBLE);
		viewHolder.rankText.setVisibility(View.VISIBLE);
		viewHolder.experienceText.setVisibility(View.VISIBLE);
	}

	/**
	 * Show buddy row.
	 * 
	 * @param screen
	 *            the screen
	 * @param viewHolder
	 *            the view holder
	 */
	public static void showBuddyRow(PlayerInfoListActivity screen, BuddyRowHolder viewHolder) {
		viewHolder.avatarImage.setVisibility(View.VISIBLE);
		viewHolder.achievementIcon.setVisibility(View.VISIBLE);
		viewHolder.nameText.setVisibility(View.VISIBLE);
		viewHolder.descriptionLayout.setVisibility(View.VISIBLE);
		viewHolder.primaryButton.setVisibility(View.VISIBLE);
		viewHolder.secondaryButton.setVisibility(View.VISIBLE);
		viewHolder.dateLabel.setVisibility(View.VISIBLE);
		viewHolder.dateValue.setVisibility(View.VISIBLE);
	}

	/**
	 * Update tabs.
	 */
	private void updateTabs() {
		GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
		PlayerInfoListCategoryData category;
		// Labels one tab per key, in order; a category whose category field is 1 also shows its
		// totalCount, as in "title (12)". Tabs beyond the key count are hidden.
		for (int i = 0; i < tabButtons.length; i++) {
			if (i < adapter.categoryKeys.size()) {
				category = adapter.getCategory(i);
				String text = category.title + (category.category == 1
						? " (" + category.totalCount + ")"
						: "");
				tabButtons[i].setText(text);
				tabButtons[i].setVisibility(View.VISIBLE);
			} else {
				tabButtons[i].setVisibility(View.INVISIBLE);
			}
		}
		String message = null;
		TextView targetView = null;
		// When tabs exist and the current list has items, the empty view is left as it is;
		// otherwise its text is chosen as in selectTab.
		if (!adapter.categoryKeys.isEmpty()) {
			if (!adapter.getCurrentItems().isEmpty()) {
				return;
			}
			message = stringTable.getTranslation("NO_BUDDIES");
			if (categoryType == 1) {
				switch (this.selectedTab) {
					case 0 :
						message = stringTable.getTranslation("NO_BUDDIES_ONLINE");
						break;
					case 1 :
						message = stringTable.getTranslation("NO_BUDDIES");
						break;
					case 2 :
						message = stringTable.getTranslation("NO_BUDDIES_PANDING");
						break;
					default :
						break;
				}
			} else {
				message = stringTable.getTranslation("NO_HALL_OF_FAME");
			}
			targetView = emptyView;
		} else {
			targetView = emptyView;
			message = categoryType == 1
					? stringTable.getTranslation("NO_BUDDIES")
					: stringTable.getTranslation("NO_HALL_OF_FAME");
		}
		targetView.setText(message);
	}

	@Override
	protected final void setupContent() {
		// Supplies the layout whose IDs handleCreate looks up, including android.R.id.list and
		// android.R.id.empty.
		setContentView(R.layout.tabs_list_layout);
	}

	@Override
	public final void handleResume() {
		super.handleResume();
		AssetBitmapLoader assetLoader = AppManager.getInstance2().getScreenHelper();
		// Ribbons are loaded only when missing, which is always the case after releaseResources.
		if (ribbonBitmap1 == null) {
			ribbonBitmap1 = assetLoader.getBitmapDrawable(215, false);
		}
		if (ribbonBitmap2 == null) {
			ribbonBitmap2 = assetLoader.getBitmapDrawable(216, false);
		}
		if (ribbonBitmap3 == null) {
			ribbonBitmap3 = assetLoader.getBitmapDrawable(217, false);
		}
		// skip reloading when returning from sending an invitation
		if (!this.invitationSent) {
			loadPlayerList();
		}
		invitationSent = false;
	}

	/**
	 * Adds the action item.
	 * 
	 * @param screen
	 *            the screen
	 * @param items
	 *            the items
	 * @param text
	 *            the text
	 * @param type
	 *            the type
	 */
	public static void addActionItem(PlayerInfoListActivity screen, ArrayList items, String text, BuddyActionType type) {
		// actionMap is created on first use and is not cleared here. Each text's index in items
		// becomes its key, so for a fresh list the keys run 0, 1, 2 and match the positions in the
		// choice dialog.
		if (screen.actionMap == null) {
			screen.actionMap = new HashMap();
		}
		items.add(text);
		screen.actionMap.put(items.size() - 1, type);
	}

	/**
	 * Open compose message.
	 * 
	 * @param screen
	 *            the screen
	 * @param userName
	 *            the user name
	 * @param userKey
	 *            the user key
	 */
	public static void openComposeMessage(PlayerInfoListActivity screen, String userName, String userKey) {
		AppManager.getInstance2().logStat(screen.activity, "BUDDY_ACTION", "Action=BUDDY_ACTION_MORE_SEND_MSG");
		ServiceLocator locator = ServiceLocator.INSTANCE;
		ComposeMessageDialog2 messageDialog = ServiceLocator.getActionFactory().createPlayerView(screen, new PlayerInfoData(userName, userKey));
		// Touches outside the dialog do not cancel it.
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.show();
	}

	/**
	 * Apply search visible.
	 * 
	 * @param screen
	 *            the screen
	 * @param visible
	 *            the visible
	 */
	public static void applySearchVisible(PlayerInfoListActivity screen, boolean visible) {
		// Lets listener classes open or close the panel with its animation and keyboard handling.
		screen.setSearchVisible(visible);
	}

	/**
	 * Toggle search dialog.
	 * 
	 * @param visible
	 *            the visible
	 */
	private void setSearchVisible(boolean visible) {
		if (visible) {
			// The animation starts before the visibility change, and hiding also empties the box
			// so the next search starts blank.
			searchLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dailog_animation));
		} else {
			searchLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dailog_animation_up));
			searchBox.setText("");
		}
		searchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		searchVisible = visible;
		// The keyboard follows the panel: focus and show when opening, clear and hide when
		// closing.
		toggleSearchInput(visible);
	}

	/**
	 * Close the search input.
	 * 
	 * @param screen
	 *            the screen
	 * @param visible
	 *            the visible
	 */
	public static void closeSearch(PlayerInfoListActivity screen, boolean visible) {
		// Only the keyboard and focus are dropped; the panel and searchVisible stay unchanged, and
		// the visible argument is not read.
		screen.toggleSearchInput(false);
	}

	/**
	 * Toggle search input.
	 * 
	 * @param open
	 *            the open
	 */
	private void toggleSearchInput(boolean open) {
		if (open) {
			// Focus is requested before showSoftInput, since the input method attaches to the
			// focused view.
			searchBox.requestFocus();
			inputMethodManager.showSoftInput(searchBox, 0);
		} else {
			// Clears any error left by checkSearchLength, then hides the keyboard through the
			// box's window token.
			searchBox.setError(null);
			searchBox.clearFocus();
			inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		}
	}

}
