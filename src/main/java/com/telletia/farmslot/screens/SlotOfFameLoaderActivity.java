/*
 * Shows a loading screen for one featured slot, picks the slot the server returns and tracks its
 * download, then offers join, leaders and play buttons. On resume with no slot held, it asks the
 * server to join the slot named by filterId. The LIST_SLOTS reply stores the slot, starts its
 * download task and starts a repeating "BarTimer" task. Download progress events write a fraction
 * into slotData.progress, and each timer tick moves the bar one step toward it. At 100% the ticks
 * stop the download and reveal the buttons. Later replies find a seat, fetch slot types, finish a
 * registration flow or open GameActivity with the received table.
 */
package com.telletia.farmslot.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.SlotData;
import com.telletia.farmslot.protocol.dataobjects.SlotListData;
import com.telletia.farmslot.protocol.dataobjects.TableData;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.DataObjectList;
import com.telletia.infra.protocol.dataobjects.ProcessOptionData;
import com.telletia.infra.ui.components.EnhancedTextView;
import com.telletia.infra.ui.components.PopUpGenData;
import com.telletia.infra.ui.components.backbutton.BackButton;

import alnovio.ActionFactory;
import alnovio.AppUtils;
import alnovio.CloseAction;
import alnovio.DownloadEvent;
import alnovio.DownloadState;
import alnovio.Event;
import alnovio.EventHandler;
import alnovio.EventType;
import alnovio.EventWrapper;
import alnovio.GameMessageType;
import alnovio.GameSessionBase;
import alnovio.GameSettingsStore;
import alnovio.PeriodicTask;
import alnovio.PlayerInfoClickListener;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.RequestQueue;
import alnovio.ResponseHolder;
import alnovio.ServiceLocator;
import alnovio.SlotDownloadTask;
import alnovio.SlotOfFameBackAction;
import alnovio.SlotOfFameJoinClickListener;
import alnovio.SlotOfFameRefreshListener;
import alnovio.SlotTaskList;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;

/**
 * Receives server replies through handleData and timer and download events through handleEvent.
 * Both read and change the same fields: slotData, progressValue, progressComplete and the three
 * flags.
 */
public class SlotOfFameLoaderActivity extends ApplicationActivity implements EventHandler 
{
	
	/**
	 * Screen background bitmap; it is recycled and nulled in releaseResources.
	 */
	private Bitmap mainBackground;
	
	/**
	 * Found in onInitViews; handleResume, stopDownload2 and the tick handler all use it, so
	 * onInitViews must have run first.
	 */
	private ProgressBar progressBar;
	private EnhancedTextView playNowButton;
	private EnhancedTextView howToJoinButton;
	private EnhancedTextView leadersButton;
	
	/**
	 * Four button bitmaps. The play-now and leaders buttons share the same normal and pressed
	 * pair, so releaseResources recycles each of the four only once.
	 */
	private Bitmap leadersPressedBitmap;
	private Bitmap buttonPressedBitmap;
	private Bitmap leadersButtonBitmap;
	private Bitmap buttonBitmap;
	
	/**
	 * Set only when a LIST_SLOTS reply's first slot matches filterId. Until then it is null, and
	 * handleResume keeps asking to join.
	 */
	public SlotData slotData;
	
	/**
	 * Named "BarTimer" so handleEvent can tell its ticks apart by key. Its handlers are cleared in
	 * stopDownload2 and releaseResources.
	 */
	private PeriodicTask barTimer;
	/**
	 * Becomes true on the tick where progressValue reaches the bar's maximum. The next tick then
	 * stops the download and shows the buttons.
	 */
	private boolean progressComplete = false;
	/**
	 * Displayed progress in bar units; it grows by at most one per tick, so the bar moves smoothly
	 * even when download progress jumps.
	 */
	private int progressValue;
	
	private ImageView mainBackgroundView;
	
	/**
	 * Scaled screen sizes from the screen helper; all button and bar geometry in onInitViews is a
	 * fraction of these.
	 */
	private int screenHeight;
	private int screenWidth;
	
	/**
	 * Created in handleData at the same time slotData is taken, so stopDownload2 can rely on it
	 * once slotData is set.
	 */
	private SlotTaskList slotDownloader;
	private Handler handler;
	
	/**
	 * Public so other objects can set it; onWindowFocusChanged consumes it by restarting the slot
	 * when focus returns, and handleResume clears it.
	 */
	public boolean needsRefresh;
	/**
	 * When true, the next LIST_PROCESS_OPTIONS reply with a matching option completes
	 * registration. It is cleared on first use, so one reply acts at most once.
	 */
	public boolean awaitingRegistration;
	/**
	 * Cleared when an ASSET_REGISTRATION or SERVER_ERROR reply arrives.
	 */
	public boolean waitingForServer;
	/**
	 * Id of the slot this screen must show. A LIST_SLOTS reply whose first slot has a different id
	 * is rejected with an error pop-up.
	 */
	private String filterId;
	
	@Override
	protected final void setupContent() {
	    setContentView(R.layout.fame_loader_layout);
	}
	
	/**
	 * Resolves filterId from the intent extra or, failing that, from AppManager's temporary store.
	 * It then prepares the timer before any server reply can start it.
	 */
	@Override
	public final void handleCreate(Bundle savedInstanceState) {
	    super.handleCreate(savedInstanceState);
	    Intent extras = getIntent();
	    filterId = extras.getStringExtra("ExtraInfoFilterId");
	    if (filterId == null) {
	        // Falls back to the stored value, so a screen opened without the extra still gets the
	        // id kept by an earlier instance.
	        filterId = (String) AppManager.takeStored("ExtraInfoFilterId");
	    }
	    // Stores the resolved id again under the same key so a later instance can find it;
	    // releaseResources takes it out on teardown.
	    AppManager.storeTemp("ExtraInfoFilterId", (Object) filterId);
	    handler = new Handler();
	    // Created but not started; it runs only after a matching slot arrives in handleData.
	    barTimer = new PeriodicTask(false);
	    barTimer.setName("BarTimer");
	    barTimer.addListener(EventType.SCHEDULE, this);
	    // The bar starts empty, and handleData shows it only while progressValue is still 0.
	    progressValue = 0;
	    awaitingRegistration = false;
	}
	
	/**
	 * Hides the bar until a download starts and drops any pending refresh. If no slot has been
	 * accepted yet, it sends the join request for filterId again, so each resume before a reply
	 * retries.
	 */
	@Override
	public final void handleResume() {
	    super.handleResume();
	    progressBar.setVisibility(View.INVISIBLE);
	    needsRefresh = false;
	    if (slotData == null) {
	        AppManager.getInstance2().getDialogManager().joinSlot(true, filterId, true);
	    }
	}
	
	/**
	 * Loads bitmaps and sizes every view from screen fractions, and hides all three buttons until
	 * the download finishes. The next comments use a sample 1280x800 screen.
	 */
	@Override
	public final void onInitViews() {
	    super.onInitViews();
	    ((BackButton) findViewById(R.id.BackBtnTop)).register();
	    screenHeight = AppManager.getInstance2().getScreenHelper().scaleY;
	    screenWidth = AppManager.getInstance2().getScreenHelper().scaleX;
	    mainBackgroundView = (ImageView) findViewById(R.id.MainBg);
	    mainBackground = AppManager.getInstance2().getScreenHelper().getBitmap(171, false);
	    mainBackgroundView.setImageBitmap(mainBackground);

	    howToJoinButton = (EnhancedTextView) findViewById(R.id.HowToJoinBtn);
	    buttonBitmap = AppManager.getInstance2().getScreenHelper().getBitmap(191, false);
	    buttonPressedBitmap = AppManager.getInstance2().getScreenHelper().getBitmap(192, false);
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) howToJoinButton.getLayoutParams();
	    String buttonText = AppManager.getInstance2().getStringTable().getTranslation("BECOME_A_STAR").toUpperCase();
	    // "Become a star" button: at height 800 the button is 200 tall. The text size is a third
	    // of that, 66, and the text area is 60% of it, 120.
	    params.height = (int)(0.25F * (float)screenHeight);
	    int radius = (int)(0.33 * params.height);
	    howToJoinButton.setTextSize(radius);
	    howToJoinButton.textView.setTextColor(-1);
	    howToJoinButton.textView.setPaintFlags(32 | Paint.ANTI_ALIAS_FLAG);
	    howToJoinButton.textView.setText(buttonText);
	    howToJoinButton.textView.getLayoutParams().height = (int)(0.6F * (float)params.height);
	    howToJoinButton.textView.setGravity(Gravity.TOP);
	    int textWidth = (int)howToJoinButton.textView.getPaint().measureText(buttonText);
	    // Width is the larger of the bitmap scaled to the button height and the measured text plus
	    // a 66-pixel pad on each side, so long translations are not clipped.
	    int mapped = AppUtils.scaleDimension(true, buttonBitmap, params.height);
	    params.width = Math.max(mapped, textWidth + radius * 2);
	    params.addRule(14);
	    // Places the button 55% of the way down the free space: 0.55 * (800 - 200) = 330.
	    params.topMargin = (int)(0.55F * (float)(screenHeight - params.height));
	    // The background swaps to the pressed bitmap while the button is pressed.
	    howToJoinButton.setBackgroundDrawable(new StateBitmapDrawable(
	            StateType.PRESSED, buttonBitmap, buttonPressedBitmap));
	    howToJoinButton.setVisibility(View.INVISIBLE);
	    // Hidden until the tick handler finishes the progress.
	    howToJoinButton.setOnClickListener(new SlotOfFameJoinClickListener(this));
	    leadersButtonBitmap = AppManager.getInstance2().getScreenHelper().getBitmap(97, false);
	    leadersPressedBitmap = AppManager.getInstance2().getScreenHelper().getBitmap(98, false);
	    leadersButton = (EnhancedTextView) findViewById(R.id.LeadersBtn);
	    RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) 
	            leadersButton.getLayoutParams();
	    // Leaders button: 64 tall and 352 wide at 1280x800. The left margin, 640 - 387.2, gives
	    // 252, so its right edge stops 0.1 of a button width left of centre.
	    layoutParams.height = (int)(0.08F * (float)screenHeight);
	    layoutParams.width = (int)(0.275F * (float)screenWidth);
	    layoutParams.leftMargin = (int)((float)screenWidth * 0.5F - (float)layoutParams.width * 1.1F);
	    // Both bottom buttons sit at 85% of the height, 680 on the sample screen.
	    layoutParams.topMargin = (int)(0.85F * (float)screenHeight);
	    leadersButton.setBackgroundDrawable(new StateBitmapDrawable(
	            StateType.PRESSED, leadersButtonBitmap, leadersPressedBitmap));
	    // Text size is half the button height, 32 on the sample screen.
	    leadersButton.setTextSize((int)(0.5 * layoutParams.height));
	    leadersButton.textView.setTextColor(-1);
	    leadersButton.textView.setPaintFlags(32 | Paint.ANTI_ALIAS_FLAG);
	    leadersButton.textView.setText(
	            AppManager.getInstance2().getStringTable().getTranslation("TOP_LEADERS").toUpperCase());
	    leadersButton.setVisibility(View.INVISIBLE);
	    leadersButton.setOnClickListener(new PlayerInfoClickListener(this));
	    playNowButton = (EnhancedTextView) findViewById(R.id.PlayNowBtn);
	    android.widget.RelativeLayout.LayoutParams layoutParams1 = 
	            (android.widget.RelativeLayout.LayoutParams) playNowButton.getLayoutParams();
	    // Play-now button: same size as the leaders button. It starts 0.1 of a width, 35, right of
	    // centre at 675, mirroring the leaders button around the centre line.
	    layoutParams1.height = (int)(0.08F * (float)screenHeight);
	    layoutParams1.width = (int)(0.275F * (float)screenWidth);
	    layoutParams1.leftMargin = (int)((float)screenWidth * 0.5F + (float)layoutParams1.width * 0.1F);
	    layoutParams1.topMargin = (int)(0.85F * (float)screenHeight);
	    // Reuses the leaders bitmaps rather than loading a separate pair.
	    playNowButton.setBackgroundDrawable(new StateBitmapDrawable(
	            StateType.PRESSED, leadersButtonBitmap, leadersPressedBitmap));
	    playNowButton.setTextSize((int)(0.5 * layoutParams1.height));
	    playNowButton.textView.setTextColor(-1);
	    playNowButton.textView.setPaintFlags(32 | Paint.ANTI_ALIAS_FLAG);
	    playNowButton.textView.setText(AppManager.getInstance2().getStringTable().getTranslation("PLAY_NOW").toUpperCase());
	    playNowButton.setVisibility(View.INVISIBLE);
	    // Its listener receives this activity, which it can use to reach the public fields and the
	    // static helpers below.
	    playNowButton.setOnClickListener(new SlotOfFameRefreshListener(this));
	    progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
	    // Bar is 5% of the height (40) and spans the middle half of the width, with 320 margins on
	    // each side at 1280, sitting 360 above the bottom edge.
	    RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT, (int)(0.05F * (float)screenHeight));
	    barParams.addRule(12);
	    barParams.bottomMargin = (int)(0.45F * (float)screenHeight);
	    barParams.leftMargin = (int)((float)screenWidth * 0.25F);
	    barParams.rightMargin = (int)((float)screenWidth * 0.25F);
	    progressBar.setLayoutParams(barParams);
	}

	/**
	 * Stops the bar timer and resets the running download task before leaving. The check on
	 * slotData matters because stopDownload2 needs slotDownloader, which exists only once a slot
	 * has been accepted.
	 */
	@Override
	public void onBackPressed() {
	    if (slotData != null) {
	        stopDownload2(slotData.id);
	    }
	    super.onBackPressed();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    if (hasFocus && needsRefresh) {
	        needsRefresh = false;
	        startSlot2(slotData.id);
	    }
	}
	
	/**
	 * Saves filterId so handleRestore can recover it when the activity is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putString("ExtraInfoFilterId", filterId);
	}

	@Override
	public final void handleRestore(Bundle savedInstanceState) {
	    super.handleRestore(savedInstanceState);
	    filterId = savedInstanceState.getString("ExtraInfoFilterId");
	}
	
	/**
	 * Sends each reply by header status: status 1 carries a GameMessageType, status 0 a
	 * ProtocolMessageType. Each type goes through its lookup table to a case number. Cases that
	 * return true end handling here; the others fall through to the parent handler.
	 */
	@Override
	public final boolean handleData(DataObject data) {
	    ProtocolMessage2 header = data.getHeader();
	    if (header.getStatus() == 1) {
	        GameMessageType type = (GameMessageType) header.type;
	        switch (buildStatusMap()[type.ordinal()]) {
	        // LIST_SLOTS: the list must hold at least one element, and only the first is checked
	        // against filterId.
	        case 1:
	            SlotListData listData = (SlotListData) data;
	            SlotData[] slots = (SlotData[])listData.elements;
	            String slotId = slots[0].id;
	            if (slotId.equals(filterId)) {
	                // Accepting the slot records its registration state and, when present, its
	                // asset id as bytes, then builds a download list holding just this slot.
	                slotData = slots[0];
	                AppManager.getInstance2().getStringTable().setFameRegistration(slotData.joinedStatus);
	                if (slotData.assetId != null) {
	                    AppManager.getInstance2().getStringTable().putValue(
	                            "FameAssetId", slotData.assetId.getBytes());
	                }
	                slotDownloader = new SlotTaskList(this);
	                slotDownloader.addSlot(slotData);
	                SlotDownloadTask task = slotDownloader.getTask(slotData.id);
	                AppManager.getInstance2().logStat(activity, "SLOT_OF_FAME_ACCESSED");
	                // Starts the bar timer with a period of 20 in PeriodicTask's units; each tick
	                // is handled in handleEvent.
	                barTimer.setSchedule(20L, 0);
	                barTimer.start();
	                // Shows the bar only for a fresh download; if progressValue is already above 0
	                // the bar keeps its current visibility.
	                if (progressValue == 0) {
	                    progressBar.setVisibility(View.VISIBLE);
	                }
	                // The download task is started last, after the timer and bar are ready for its
	                // first progress event.
	                SlotTaskList.initTask(task, slotData);
	            } else {
	                // A different slot id means the reply is not for this screen. An error pop-up
	                // with one OK button is shown, backed by SlotOfFameBackAction.
	                SlotOfFameBackAction backButton = new SlotOfFameBackAction(this);
	                GameSettingsStore settings = 
	                        AppManager.getInstance2().getStringTable();
	                PopUpGenData popUpData = new PopUpGenData();
	                popUpData.setTitleSubtitleText(
	                        settings.getTranslation("DOWNLOAD_ERROR_TITLE"), null, 
	                        settings.getTranslation("DOWNLOAD_ERROR_MSG"));
	                popUpData.setButtonPair(new ButtonGenData(
	                        backButton, settings.getTranslation("BUTTON_OK"), null), null);
	                popUpData.buttonType = backButton;
	                showPopUp(popUpData);
	            }
	            return true;
	        // LIST_LINES: arrives after startSlot2 requested slot types, so the line data is now
	        // present and a seat can be requested directly.
	        case 2:
	            AppManager.getInstance2().getDialogManager().findSeat(slotData.id);
	            return true;
	        default:
	            break;
	        }
	    } else if (header.getStatus() == 0) {
	        ProtocolMessageType protocolType = (ProtocolMessageType) header.type;
	        switch (getMessageTypeOrdinals()[protocolType.ordinal()]) {
	        // ASSET_REGISTRATION: the server confirmed registration, so the local flag is set, the
	        // user is told and the slot start resumes.
	        case 63:
	            AppManager.getInstance2().getStringTable().setFameRegistration(true);
	            showToastWithFlag(AppManager.getInstance2().getStringTable().getTranslation("HOW_TO_JOIN_CONNECTED"), true);
	            waitingForServer = false;
	            startSlot2(slotData.id);
	            break;
	        // SERVER_ERROR: only clears the wait flag, then falls through to the parent handler.
	        case 52:
	            waitingForServer = false;
	            break;
	        // TABLE_DATA: connects to the given table and stores the whole reply under
	        // "TableData". It copies the player's experience values into account settings, hides
	        // this screen and launches GameActivity.
	        case 58:
	            TableData cator = (TableData) data;
	            AppManager.getInstance2().getDialogManager().sendTableConnect(cator.tableId);
	            AppManager.storeTemp("TableData", data);
	            AppGenManager.getInstance().getSettings().updateAccountInfo(
	                    cator.experience.experience, cator.experience.upperExperienceLevel, cator.experience.lowerExperienceLevel, cator.experience.rank);
	            onVisibilityChange(false);
	            Intent intent = new Intent(activity, GameActivity.class);
	            // The response holder is marked for retry and pending before it is handed to
	            // launchScreen.
	            ResponseHolder handler = new ResponseHolder(activity, activity);
	            handler.retry = true;
	            handler.pending = true;
	            AppManager.getInstance2().launchScreen(intent, handler);
	            return true;
	        // LIST_PROCESS_OPTIONS: only options with status 1 and process 1 count, and only while
	        // awaitingRegistration is set.
	        case 42:
	            ProcessOptionData[] options = (ProcessOptionData[]) ((DataObjectList) data).getElements();
	            for (int i = 0; i < options.length; i++) {
	                if (options[i].status == 1) {
	                    GameSettingsStore settings = AppManager.getInstance2().getStringTable();
	                    if (options[i].process == 1 && awaitingRegistration) {
	                        // Clearing the flag inside the loop means at most one option per reply
	                        // saves login details, even if several match.
	                        awaitingRegistration = false;
	                        settings.saveLoginDetails(null, null, 1, AppManager.getInstance2().getDialogManager().getFacebookAppId(), settings.getAccountId());
	                        // A slot the player has not joined yet gets a stat log and an
	                        // asset-type request. An already joined slot is confirmed and started
	                        // right away.
	                        if (!slotData.joinedStatus) {
	                            AppManager.getInstance2().logStat(null, "TurnSlotOfFameRegistration",  
	                                    "registrationState=true", "Screen=" + activity.getClass().getSimpleName());
	                            AppManager.getInstance2().getDialogManager().setAssetType(slotData.assetId, true);
	                        } else {
	                            showToastWithFlag(
	                                    AppManager.getInstance2().getStringTable().getTranslation("HOW_TO_JOIN_CONNECTED"), true);
	                            startSlot2(slotData.id);
	                        }
	                    }
	                }
	            }
	            break;
	        default:
	            break;
	        }
	    }
	    return super.handleData(data);
	}

	/**
	 * Frees everything built in onInitViews and handleCreate. Each bitmap is nulled after recycle
	 * so a repeated call skips it. The timer is stopped and unhooked, and queued handler callbacks
	 * are dropped.
	 */
	@Override
	public final void releaseResources() {
	    super.releaseResources();
	    // Removes the stored filter id taken over in handleCreate.
	    AppManager.takeStored("ExtraInfoFilterId");
	    if (mainBackground != null) {
	        mainBackground.recycle();
	        mainBackground = null;
	    }
	    if (buttonBitmap != null) {
	        buttonBitmap.recycle();
	        buttonBitmap = null;
	    }
	    if (buttonPressedBitmap != null) {
	        buttonPressedBitmap.recycle();
	        buttonPressedBitmap = null;
	    }
	    if (leadersButtonBitmap != null) {
	        leadersButtonBitmap.recycle();
	        leadersButtonBitmap = null;
	    }
	    if (leadersPressedBitmap != null) {
	        leadersPressedBitmap.recycle();
	        leadersPressedBitmap = null;
	    }
	    if (barTimer != null) {
	        barTimer.stop();
	        barTimer.clearHandlers();
	        barTimer = null;
	    }
	    if (handler != null) {
	        handler.removeCallbacksAndMessages(null);
	        handler = null;
	    }
	}
	
	/**
	 * Handles two event families by macro type: 14 for timer events and 17 for download state
	 * changes. Each inner enum goes through its lookup table to a case number.
	 */
	@Override
	public final void handleEvent(Event event) {
	    switch(event.getMacroType2()) {
	    case 14:
	        // Timer ticks drive the progress bar towards the current download progress
	        EventWrapper wrapper = (EventWrapper) event;
	        switch(getUiEventTypeOrdinals()[wrapper.getEventType2().ordinal()]) {
	        case 6:
	            // Only ticks from the timer named in handleCreate move the bar.
	            if (wrapper.currentTarget.getKey().equals("BarTimer")) {
	                if (progressComplete) {
	                    // Completion is handled one tick after the bar fills. It stops the timer
	                    // and download, stores the slot's rank level as "SlotMinLevel" and reveals
	                    // all three buttons.
	                    stopDownload2(slotData.id);
	                    AppManager.storeTemp("SlotMinLevel", Integer.valueOf(slotData.rankLevel));
	                    playNowButton.setVisibility(View.VISIBLE);
	                    howToJoinButton.setVisibility(View.VISIBLE);
	                    leadersButton.setVisibility(View.VISIBLE);
	                } else {
	                    if (progressBar != null && slotData != null) {
	                        // Example with the bar at 100: slotData.progress 0.37 gives a target
	                        // of 37. With progressValue at 10 the bar moves to 11, and it moves no
	                        // further than 37 until progress rises again.
	                        float progress = slotData.progress * 100.0F;
	                        if (progressValue + 1 <= Math.round(progress)) {
	                            progressValue++;
	                        }
	                        // Once progressValue reaches the bar maximum, the bar is pinned to the
	                        // maximum and progressComplete is set for the next tick.
	                        if (progressValue >= progressBar.getMax()) {
	                            progressBar.setProgress(progressBar.getMax());
	                            progressComplete = true;
	                        } else {
	                            progressBar.setProgress(progressValue);
	                        }
	                    }
	                }
	            }
	            break;
	        default:
	            break;
	        }
	        break;
	    case 17:
	        DownloadEvent httpEvent = (DownloadEvent) event;
	        // The slot id is read from the event's bundle under "slot id"; here it is only placed
	        // in log arguments.
	        String slotId2 = (String) httpEvent.currentBundle.get("slot id");
	        switch (getHttpBlockStateOrdinals()[httpEvent.getState().ordinal()]) {
	        case 1:
	            Object[] logArgs4 = new Object[] {
	                "onHttpBlockEvent() COMPLETE", "slotId=", slotId2 };
	            break;
	        // PROGRESS: the fraction is total divided by progress, so total 50 and progress 200
	        // store 0.25, which the tick handler reads as 25. Events before a slot is accepted are
	        // ignored.
	        case 3:
	            Object[] logArgs5 = new Object[] {
	                "onHttpBlockEvent() PROGRESS", "slotId=", slotId2, 
	                "Progress", (float)httpEvent.total / (float)httpEvent.progress, 
	                slotData != null, httpEvent.total + "/" + httpEvent.progress };
	            if (slotData != null) {
	                float progress = (float)httpEvent.total / (float)httpEvent.progress;
	                slotData.progress = progress;
	            }
	            break;
	        // FAILURE: stops the download and shows the download error pop-up with a close action
	        // on its OK button.
	        case 2:
	            Object[] logArgs6 = new Object[] { 
	                "onHttpBlockEvent() FAILURE", "slotId=", slotId2 };
	            stopDownload2(slotData.id);
	            CloseAction closeButton = new CloseAction(this);
	            PopUpGenData popUpData = new PopUpGenData();
	            GameSessionBase propertyHolder = AppManager.getInstance2().getStringTable();
	            popUpData.setTitleSubtitleText(
	                    propertyHolder.getTranslation("DOWNLOAD_ERROR_TITLE"), 
	                    null, propertyHolder.getTranslation("DOWNLOAD_ERROR_MSG"));
	            ServiceLocator locator = ServiceLocator.INSTANCE;
	            ServiceLocator.getActionFactory();
	            popUpData.setButtonPair(
	                    ActionFactory.createButton(closeButton, propertyHolder.getTranslation("BUTTON_OK"), null), null);
	            popUpData.buttonType = closeButton;
	            showPopUp(popUpData);
	            break;
	        default:
	            break;
	        }
	        break;
	    default:
	        break;
	    }
	}
	
	/**
	 * Stops the bar timer and removes its handlers, so no further ticks arrive. It hides the bar
	 * with GONE and resets this slot's download task if the list holds one. slotDownloader must
	 * already exist.
	 */
	private void stopDownload2(String slotId) {
	    Object[] logArgs = new Object[] { 
	            "stopDownload() of Slot of Fame", "slotId=", slotId };
	    barTimer.stop();
	    barTimer.clearHandlers();
	    progressBar.setVisibility(View.GONE);
	    RequestQueue slotTask = slotDownloader.getTask(slotId);
	    if (slotTask != null) {
	        slotTask.reset();
	    }
	}
	
	/**
	 * Static entry point that lets code outside the class trigger the private startSlot2 on a
	 * given instance.
	 */
	public static void startSlotFor(SlotOfFameLoaderActivity slotofFameLoader, String slotId) {
	    slotofFameLoader.startSlot2(slotId);
	}

	/**
	 * Requests a seat at once if line data for the slot's type is already cached. Otherwise it
	 * requests the slot types, and the LIST_LINES reply in handleData then requests the seat.
	 * Reads slotData.slotType, so slotData must be set.
	 */
	private void startSlot2(String slotId) {
	    Object[] logArgs = new Object[] { 
	            "startSlot()", "slotId=", slotId };
	    if (AppManager.getInstance2().getStringTable().getSlotLines(slotData.slotType) != null) {
	        AppManager.getInstance2().getDialogManager().findSeat(slotId);
	    } else {
	        AppManager.getInstance2().getDialogManager().requestSlotTypes(true, slotData.slotType);
	    }
	}
	
	
	// Lazily built enum ordinal lookup tables used by the switches above
	private static int[] uiEventTypeOrdinals;
	private static int[] httpBlockStateOrdinals;
	private static int[] messageTypeOrdinals;
	private static int[] gameEventTypeOrdinals;

	/**
	 * Maps each EventType constant to a fixed case number for handleEvent's switch. Unlisted
	 * constants stay 0 and reach the default branch. Each entry sits in its own try block so a
	 * constant missing at run time is skipped instead of failing the whole table. The table is
	 * built once and cached.
	 */
	private static int[] getUiEventTypeOrdinals() {
	    if (uiEventTypeOrdinals == null) {
	        int[] values = new int[EventType.values().length];
	        try {
	            values[EventType.CLICK.ordinal()] = 1;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[EventType.DISPOSE.ordinal()] = 8;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[EventType.ENTER_FRAME.ordinal()] = 2;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[EventType.FINISHED.ordinal()] = 3;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[EventType.GETTING_DATA.ordinal()] = 4;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[EventType.INITLIZED.ordinal()] = 5;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            // SCHEDULE maps to 6, the case handleEvent uses for timer ticks.
	            values[EventType.SCHEDULE.ordinal()] = 6;
	        } catch(NoSuchFieldError e) {
	        }
	        try {
	            values[EventType.UNPAUSE.ordinal()] = 7;
	        } catch(NoSuchFieldError e) {
	        }
	        uiEventTypeOrdinals = values;
	    }
	    return uiEventTypeOrdinals;
	}
	
	/**
	 * Maps DownloadState constants to handleEvent's case numbers: COMPLETE 1, FAILURE 2, PROGRESS
	 * 3.
	 */
	private static int[] getHttpBlockStateOrdinals() {
	    if (httpBlockStateOrdinals == null) {
	        int[] values = new int[DownloadState.values().length];
	        try {
	            values[DownloadState.COMPLETE.ordinal()] = 1;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[DownloadState.FAILURE.ordinal()] = 2;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[DownloadState.PROGRESS.ordinal()] = 3;
	        } catch (NoSuchFieldError e) {
	        }
	        httpBlockStateOrdinals = values;
	    }
	    return httpBlockStateOrdinals;
	}
	
	/**
	 * Maps every listed ProtocolMessageType to a case number for handleData. Only 42, 52, 58 and
	 * 63 have cases there, so all other listed types fall through to the parent handler.
	 */
	private static int[] getMessageTypeOrdinals() {
	    if (messageTypeOrdinals == null) {
	        int[] values = new int[ProtocolMessageType.values().length];
	        try {
	            values[ProtocolMessageType.ACCOUNT_BALANCE_UPDATE.ordinal()] = 1;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.ACCOUNT_INFO.ordinal()] = 2;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.ACTIVE_LANGUAGE.ordinal()] = 3;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.AMAZON_VERIFIED_TRANSACTION.ordinal()] = 26;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            // ASSET_REGISTRATION maps to 63, the registration-confirmed case.
	            values[ProtocolMessageType.ASSET_REGISTRATION.ordinal()] = 63;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.AVATAR.ordinal()] = 4;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.BILL_TO_MOBILE.ordinal()] = 5;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.BUDDY_UPDATE.ordinal()] = 6;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.BUTTON.ordinal()] = 7;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.CHANGE_LANGUAGE.ordinal()] = 9;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.CLAIM_PROMOTION.ordinal()] = 18;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.CONNECTION_CHANGED.ordinal()] = 10;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.CONNECTION_FIXED.ordinal()] = 11;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.COUNTRY.ordinal()] = 12;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.CREATE_PROMOTION.ordinal()] = 17;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.DELETE_CONVERSATION.ordinal()] = 13;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.DELETE_SYSTEM_MESSAGE.ordinal()] = 14;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.DRAGON_WIDGET_BONUS.ordinal()] = 15;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.EMAIL_SENT.ordinal()] = 16;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.END_PROCESS.ordinal()] = 20;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.FB_API_CONNECT.ordinal()] = 21;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.FRIENDS_INVITATION.ordinal()] = 22;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.GAME_SETTINGS.ordinal()] = 23;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.GCM_REGISTER.ordinal()] = 8;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.GOOGLE_VERIFIED_TRANSACTION.ordinal()] = 24;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.INAPP_INTERNAL_PAYMENT_MSG.ordinal()] = 25;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.INIT.ordinal()] = 27;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.INTERNAL_INFO_DATA.ordinal()] = 28;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.INTERNAL_MOVE_MAIN_MENU.ordinal()] = 29;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LANGUAGE_TRANSLATION.ordinal()] = 30;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LEAVE_TABLE.ordinal()] = 59;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST.ordinal()] = 32;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_AVATARS.ordinal()] = 33;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_CONVERSATIONS.ordinal()] = 35;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_CONVERSATION_MESSAGES.ordinal()] = 34;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_COUNTRIES.ordinal()] = 36;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_DAILY_BONUSES.ordinal()] = 47;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_DOWNLOAD_GAMES.ordinal()] = 38;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_DYNAMIC_LINKS.ordinal()] = 37;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_LANGUAGES.ordinal()] = 39;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_PAYMENT_METHODS.ordinal()] = 40;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_PLAYER_INFO.ordinal()] = 41;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            // LIST_PROCESS_OPTIONS maps to 42, the registration-completion case.
	            values[ProtocolMessageType.LIST_PROCESS_OPTIONS.ordinal()] = 42;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_PROMOTIONS.ordinal()] = 46;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_SEARCH_ONLINE_PLAYERS.ordinal()] = 45;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_SERVERS.ordinal()] = 43;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LIST_VIRTUAL_GOODS.ordinal()] = 44;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.LOGIN_INFO.ordinal()] = 48;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.MAIL_MESSAGE.ordinal()] = 49;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.NEW_CONVERSATION_MESSAGE.ordinal()] = 50;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.PASSWORD_RECOVERY.ordinal()] = 53;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.PONG.ordinal()] = 51;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.PROMOTION_NOTIFICATION.ordinal()] = 19;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.RESET_SOUND.ordinal()] = 31;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            // SERVER_ERROR maps to 52, which only clears waitingForServer.
	            values[ProtocolMessageType.SERVER_ERROR.ordinal()] = 52;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.SERVER_ID.ordinal()] = 54;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.SERVER_NOTIFY.ordinal()] = 55;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.SERVER_POPUP.ordinal()] = 56;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.SERVER_SAVED_DATA.ordinal()] = 57;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.SET_EXPRESS_CHECKOUT.ordinal()] = 60;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.SUPPORTED_LANGUAGES.ordinal()] = 61;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            // TABLE_DATA maps to 58, the case that opens the game screen.
	            values[ProtocolMessageType.TABLE_DATA.ordinal()] = 58;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            values[ProtocolMessageType.UPDATE_GAME_VIEW.ordinal()] = 62;
	        } catch (NoSuchFieldError e) {
	        }
	        messageTypeOrdinals = values;
	    }
	    return messageTypeOrdinals;
	}
	
	/**
	 * Maps GameMessageType constants to case numbers for the status-1 branch of handleData. Only
	 * LIST_SLOTS (1) and LIST_LINES (2) are handled there.
	 */
	private static int[] buildStatusMap() {
	    if (gameEventTypeOrdinals == null) {
	        int[] buildStatusMap = new int[GameMessageType.values().length];
	        try {
	            buildStatusMap[GameMessageType.END_GAME.ordinal()] = 7;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            buildStatusMap[GameMessageType.GAME_POPUP.ordinal()] = 9;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            buildStatusMap[GameMessageType.GAME_UPDATE.ordinal()] = 3;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            buildStatusMap[GameMessageType.LIST_LINES.ordinal()] = 2;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            buildStatusMap[GameMessageType.LIST_SLOTS.ordinal()] = 1;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            buildStatusMap[GameMessageType.PLAYER.ordinal()] = 4;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            buildStatusMap[GameMessageType.PLAYER_INFO.ordinal()] = 5;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            buildStatusMap[GameMessageType.UPDATE_PLAYER_BETS.ordinal()] = 6;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            buildStatusMap[GameMessageType.UPDATE_PLAYER_EXPERIENCE.ordinal()] = 8;
	        } catch (NoSuchFieldError e) {
	        }
	        try {
	            buildStatusMap[GameMessageType.WIDGET_DATA.ordinal()] = 10;
	        } catch (NoSuchFieldError e) {
	        }
	        gameEventTypeOrdinals = buildStatusMap;
	    }
	    return gameEventTypeOrdinals;
	}
	
	/**
	 * Static accessor that returns the given instance's inherited activity field to callers
	 * outside the class.
	 */
	public static AppGenActivity getAppActivity(SlotOfFameLoaderActivity self) {
	    return self.activity;
	}
}
