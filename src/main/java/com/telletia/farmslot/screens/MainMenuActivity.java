package com.telletia.farmslot.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.MenuLayout;
import com.telletia.farmslot.protocol.dataobjects.GameSettingsData;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DailyBonusesData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.DynamicLinkGenData;
import com.telletia.infra.ui.components.CountDownTimerText;

import alnovio.AppUtils;
import alnovio.BitmapParser;
import alnovio.DynamicLinkClickListener;
import alnovio.DynamicLinkIcon;
import alnovio.EntryType;
import alnovio.EventHandler;
import alnovio.EventType;
import alnovio.EventWrapper;
import alnovio.Event;
import alnovio.GameSettingsStore;
import alnovio.GameSessionBase;
import alnovio.ItemGroup;
import alnovio.ListItem;
import alnovio.LoadStep;
import alnovio.Logger2;
import alnovio.MainMenuTask;
import alnovio.MenuAction;
import alnovio.PeriodicTask;
import alnovio.ProgressEvent2;
import alnovio.RequestQueue;
import alnovio.ResponseHolder;
import alnovio.SaveMode;
import alnovio.ScreenSize2;
import alnovio.SoundAction;
import alnovio.SoundManager;
import alnovio.SoundRequest;
import alnovio.SoundType;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;
import alnovio.StyledText;
import alnovio.TextMetrics;
import alnovio.TimerEvent;
import alnovio.TimerFinishedEvent;
import alnovio.HttpBundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Main menu screen. It shows a row of dynamic link icons, where links with an expiry get a
 * countdown that removes them when it ends. It also animates the gold label after the daily bonus
 * screen returns with request code 42.
 */
public class MainMenuActivity extends ApplicationActivity implements EventHandler
{

	/** when set, resources are kept on the next release */
	public static boolean suppressResume = false;
	/** holds the menu's layout */ 
	private MenuLayout menuLayout;
    /** holds the link's navigation view */
	private HorizontalScrollView linkScroll;
	/** holds the image blocks container */
	private LinearLayout linkContainer;
    /** holds the menu's base size used for link icons */
	private int menuHeight;
    /** holds currently displayed dynamic links */
    private ArrayList dynamicLinks;
    /** holds the last dynamic links version that was displayed */
    private int lastLinkVersion = Integer.MIN_VALUE;
    /** holds dynamic link images downloader */
    private RequestQueue downloader;
    /** holds context for badge related texts */
	private final ItemGroup linkContext = new ItemGroup();
	/** holds dynamic links timers */
	private ConcurrentHashMap linkTimers = new ConcurrentHashMap();

	private PeriodicTask bonusTimer;
	private long bonusElapsed;
	private long bonusTarget;
	private int bonusSteps;
	private int bonusStepValue;
	private SoundRequest bonusSound = null;

	public MainMenuActivity() {
	}

	/**
	 * Gives access to the activity held by the given menu activity.
	 * 
	 * @param context the menu activity
	 */
	public static AppGenActivity getHostActivity(final MainMenuActivity context) {
		return context.activity;
	}
	

	@Override
	public final boolean shouldRetainState()
	{
		return true;
	}

	@Override
	public final boolean hasValidGameData() {
		// a pending daily bonus keeps the state invalid
		if (AppManager.getInstance2().getStringTable().getDailyBonuses() != null)
			return false;
		return super.hasValidGameData();
	}
	
	
	/**
	 * For the current event uses the provided data to handle the event.
	 * 
	 * @param data holds the DataObject holding server's response
	 */
	@Override public final boolean handleData(DataObject data) {
		// allow ancestors to handle data first
		if (super.handleData(data))
			return true;
		
		// answer data to layout as it might hold relevant items
		return (menuLayout.onDataReceived(data));
	}

	
	/**
	 * clears resources from Activity & UI comps
	 */
	@Override
	public final void releaseResources() {
		super.releaseResources();
		// make sure dynamic links are de-registered
		consumeEvent(LoadStep.DYNAMIC_LINKS_READY, this);
		if (downloader != null)
			// stop pending downloads
			downloader.cancel();

		// check main activity does not want to keep resources
		if (!suppressResume) {
			AppManager.getInstance2().onDispose(false);
			if (menuLayout != null) {
				menuLayout.recycleBitmaps();
			}
		}
		suppressResume = false;
		// explicitly clear listeners to prevent possible context leaks
		if (menuLayout != null) {
			menuLayout.unbindViews();
		}
	}

	
	/**
	 * Pass on the back button to layout.
	 * 
	 */
	@Override public void onBackPressed() {
		// check we're not routing
		if (!routeIntent(getIntent(), false))
			// dispatch back pressed
			menuLayout.handleBackPressed();
	}

	
	/**
	 * Pass on the key events to layout.
	 * 
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// check we're not routing
		if (routeIntent(getIntent(), false))
			return false;
		
		// dispatch key to layout first
		if (menuLayout.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * create views from layout
	 */
	@Override public final void handleCreate(Bundle savedInstanceState) {
		super.handleCreate(savedInstanceState);
		// if we got launched via shortcut/weblink, never proceed
		if (routeIntent(getIntent(), false))
			return;
		activity = this;
		final AppManager am = AppManager.getInstance2();
		final GameSettingsStore db = am.getStringTable();
		final GameSettingsData strings = db.openDatabase();
		final com.telletia.infra.application.AppGenManager gen = AppGenManager.getInstance();
		// switch on client type
		try {
			final String CLIENT_NAME = activity.getString(R.attr.CLIENT_NAME);
			// Only the text after the last "@" is compared. With no "@", lastIndexOf gives -1 and
			// the whole name is compared.
			final String t = CLIENT_NAME.substring(CLIENT_NAME.lastIndexOf("@") + 1);
			if (t == null) {
				Logger2.flush();
				gen.getLocalDb().logError("initBillingClient(): cannot determine client billing client type! No billing will be availble");
			} else if (t.equals(activity.getString(R.string.amazonMarket))) {
				// no billing client is initialized for the Amazon market
			} else if (t.equals(activity.getString(R.string.googleMarket))) {
				// we should initialize the Google Play billing client
				// pass on to init a client
	            gen.getLocalDb().connectBilling(activity);
				// check we need to restore user's IAB purchases
				if (gen.getSettings().getGameSettings().restoreInAppActive) {
					// restore purchases from PlayStore
		            gen.getLocalDb().restoreInAppPurchases((Activity) activity);
				}
			} else {
				Logger2.flush();
				gen.getLocalDb().logError("initBillingClient(): cannot determine client billing client type! No billing will be availble");
			}
		} catch (Exception e) {
			final String msg = "initBillingClient(): cannot determine client billing client type! No billing will be availble [" + e.getMessage() + "]";
			Logger2.flush();
			gen.getLocalDb().logError(msg);		
		}

        am.setStateFlagA();
		menuLayout = (MenuLayout)findViewById(R.id.MainLayout);
        ((ImageView)menuLayout.findViewById(R.id.MainBg)).setImageBitmap(am.getLogoBitmap());
		menuLayout.inflateLayout(R.layout.main_menu_stub);
		// menuHeight takes the layout's screenWidth and is the base for every link icon size
		// computed in manageDynamicLinks2.
		menuHeight = menuLayout.screenWidth;
		linkScroll = (HorizontalScrollView)menuLayout.contentView.findViewById(R.id.horizontalScrollView);
    	linkContainer = (LinearLayout)menuLayout.contentView.findViewById(R.id.imageLayoutScroll);
        RelativeLayout.LayoutParams layoutParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        linkScroll.setLayoutParams(layoutParam);
        linkScroll.setFadingEdgeLength(0);
        
		if (strings.isAutoShortcutEnabled())
			menuLayout.createHomeShortcut(false);

		// check whether we need to create the bonus animator
		final DailyBonusesData d = db.getDailyBonuses();
		// check if we have a bonus waiting for notification
		if ((d != null) && !d.pending) {
			// create timer to handle gold amount animation
			bonusTimer = new PeriodicTask(true);
			bonusTimer.setName(BONUS_ANIM_TIMER_ID);
			bonusTimer.addListener(EventType.SCHEDULE, this);
			bonusTimer.addListener(EventType.FINISHED, this);
			// set pending flag before launching the activity, just in case we'll try to do this again
			d.pending = true;
			final Intent intent = new Intent(activity, SessionBonusesActivity.class);
			// show the bonuses session
			final ResponseHolder r = new ResponseHolder(activity, activity);
			// Must match the case 42 in onActivityResult, which reads the result and drives
			// bonusTimer.
			r.code = 42;
			r.done = true;
			am.launchScreen(intent, r);
		}
	}

	
	/**
	 * launch game selection screen
	 * 
	 */
	public final void playNow() {
		final AppManager am = AppManager.getInstance2();
		
		// record click on play
		am.logStat(activity, ("MENU_EVENT " + MenuAction.PLAY_NOW));		
		
		final Intent intent = new Intent(activity, SlotSelectionActivity.class);
		final ResponseHolder responder = new ResponseHolder(activity, activity);
		am.launchScreen(intent, responder);
	}

	
	/**
	 * Handles application related events<br>
	 * 
	 * @param event object holding event info
	 */
	@Override
	public final void handleEvent(Event event) {
		// Routes link-ready progress events, link countdown expiry and bonus animator ticks. Any
		// other event is ignored.
		switch (event.getMacroType2()) {
		// progress events
		case 3:
			switch (((ProgressEvent2)event).getStep()) {
			case DYNAMIC_LINKS_READY:
				// launch the task on UI thread
				runOnUiThread(new MainMenuTask(this));
				break;

			default:
				break;
			}			
			break;
		// timer events
		case 102:
			final TimerEvent te = ((TimerFinishedEvent)event).getEvent();
			if (te == TimerEvent.TIMER_FINISHED) {
				// calculate timer that fired
				final String timerId = event.currentTarget.getKey();
				if (timerId != null) {
					final ArrayList indices = new ArrayList();
					// check the dynamic links live in current scroller
					for (int i = 0; i < linkContainer.getChildCount(); i ++) {
						final View v = linkContainer.getChildAt(i);
						// For an expiring link the tagged child of linkContainer is the wrapping
						// container, which carries the same tag as the icon layout.
						if ((v.getTag() != null) &&	(v.getTag() instanceof DynamicLinkGenData)) {
							if (((DynamicLinkGenData)v.getTag()).id.equals(timerId)) {
								indices.add(i);
								break;
							}
						}
					}
					// remove the dynamic link that timer is for
					int s = 0;
					for (Integer n : (ArrayList<Integer>) indices) {
						// Each removal shifts later children down by one, so s is subtracted. For
						// example, indices 2 and 5 remove children 2 and then 4.
						linkContainer.removeViewAt(n - s);
						s ++;
					}
					linkContainer.invalidate();
				}
				// do the cleanup
				stopDynamicLinkTimers(timerId);
				// stop event from bubbling
				event.propagating = false;
			}
			break;

		// scheduled task events
		case 14:
			final EventWrapper evt1 = (EventWrapper)event;
			switch (evt1.getEventType2()) {
			case SCHEDULE:
				// increment current value and refresh the label
				if (evt1.currentTarget.getKey().equals(BONUS_ANIM_TIMER_ID)) {
					// Ticks that arrive after the target is reached leave the label unchanged.
					if (bonusTarget > bonusElapsed) {
						bonusElapsed += bonusStepValue;
						// The last step may overshoot, so the value is clamped to the target.
						if (bonusElapsed >= bonusTarget) {
							bonusElapsed = bonusTarget;
						}
						menuLayout.setGoldText(bonusElapsed);
					}
				}
				break;

			case FINISHED:
				// set final value and return
				if (evt1.currentTarget.getKey().equals(BONUS_ANIM_TIMER_ID)) {
					// set the GOLD value
					menuLayout.setGoldText(bonusTarget);
					// clean the saved bonuses
					AppManager.getInstance2().getStringTable().setDailyBonuses((DailyBonusesData)null);
					// stop sound if started
					SoundManager.instance.applyAction(bonusSound, SoundAction.DISPOSE);
					// reset the state if the game data is valid
					if (hasValidGameData())
						resetState();
				}
				break;

			default:

				break;
			}
			break;

		default:
			break;
		}
	}

	@Override public final void showGeneralError() {
	}

	
	/**
	 * Add dynamic links as images to main static menu.
	 * Runs over the dynamic links list, creates a view for each
	 * and adds the view to main layout. 
	 * 
	 */
	private void buildStatusMap() {

		// Rebuilds the icon row from dynamicLinks. The caller has already emptied linkContainer.
		// Links with no drawable, or past their expiry time, are skipped.
		for (final DynamicLinkIcon data : (ArrayList<DynamicLinkIcon>) dynamicLinks) {
			// try to get bitmap for this link 
			if (data.drawable == null)
				continue;
			// check if the link has not expired
			final boolean valid = ((data.data.expires <= 0) || (System.currentTimeMillis() < data.data.expires));
			if (!valid)
				continue;
			// start adding icons from specified index
			int index = 0;
			// orderIndex is 1-based and clamped. With 5 children, orderIndex 3 inserts at 2,
			// orderIndex 0 inserts at 0, and orderIndex 9 appends at 5.
			if (data.data.orderIndex <= linkContainer.getChildCount()) {
				index = data.data.orderIndex - 1;
				if (index < 0)
					index = 0;
			} else {
				index = linkContainer.getChildCount();
			}
			// check any texts are defined for this link
			ArrayList options = null;
			if (data.data.texts != null) {
				options = new ArrayList();
				for (final StyledText text : (ArrayList<StyledText>) data.data.texts) {
					options.add(new TextMetrics(linkContext, text.text, text.color, text.style));
				}
			}
			// we got something to display for this link
			final ListItem item = new ListItem(linkContext, -1,
					// set click listener according to defined action
					(data.data.action != null) ? new DynamicLinkClickListener(this, data.data) : null,
							// pass original link data as tag
							data.data,
							// pass the array of options
							((options != null) ? (TextMetrics[]) options.toArray(new TextMetrics[options.size()]) : null));
			// store the icon
			item.icon = data.drawable;

	        // check size to fit
	        int w1 = AppUtils.scaleByRatio(true, item.icon.getIntrinsicWidth(),  item.icon.getIntrinsicHeight(), data.width);

	        // create the container relative layout
	        
	        final RelativeLayout layout = new RelativeLayout(linkContainer.getContext());

	        // create icons main container
			final int w = w1;
			final int h = data.width;
			final Drawable graphics = item.icon;
			final OnClickListener listener = item.clickListener;
			final Object tag = item.tag;
			final Integer[] positions = {index};

			LinearLayout.LayoutParams layoutParam=new LinearLayout.LayoutParams(w, h);
			layoutParam.leftMargin = data.height;
			layoutParam.rightMargin = data.height;
			layout.setLayoutParams(layoutParam);
			layout.setBackgroundDrawable(graphics);

	        if (listener != null)
	        	layout.setOnClickListener(listener);
	        else
	        	layout.setClickable(false);
	        layout.setTag(tag);
	        
	        // check we need to add badge texts
	        if ((item.options != null) && (item.options.size() > 0)) {
	        	// check we have first line
	        	if (item.options.get(0) != null) {
		        	final String string = ((TextMetrics) item.options.get(0)).text;
		        	// The TextMetrics width and height fields are read here as the text color and
		        	// typeface style.
		        	final int color = ((TextMetrics) item.options.get(0)).width;
		        	final int style = ((TextMetrics) item.options.get(0)).height;
		        	final TextView iconText = new TextView(linkContainer.getContext());
			        RelativeLayout.LayoutParams textLayoutParams =
			            new RelativeLayout.LayoutParams(w, h);
			        // With h = 200 the first line sits 17 px down, the second 50 px down, and the
			        // text is 25 px. The 16.5% gap between lines exceeds the 12.5% text size, so
			        // the lines do not overlap.
			        textLayoutParams.topMargin = (int)(h * 0.085f);
			        textLayoutParams.leftMargin = (int)(w * 0.1f);
			        iconText.setLayoutParams(textLayoutParams);
			        iconText.setTextColor(color);
			        iconText.setTypeface(null, style);
			        iconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(h * 0.125f));
					iconText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
					iconText.setFocusableInTouchMode(false);
					iconText.setFocusable(false);
			        iconText.setText(string);
			        layout.addView(iconText);
	        	}
	        	// check we have second line
	        	if ((item.options.size() > 1) && (item.options.get(1) != null)) {
		        	final String string = ((TextMetrics) item.options.get(1)).text;
		        	final int color = ((TextMetrics) item.options.get(1)).width;
		        	final int style = ((TextMetrics) item.options.get(1)).height;
		        	final TextView iconText = new TextView(linkContainer.getContext());
			        RelativeLayout.LayoutParams textLayoutParams =
			            new RelativeLayout.LayoutParams(w, h);
			        textLayoutParams.topMargin = (int)(h * 0.25f);
			        textLayoutParams.leftMargin = (int)(w * 0.1f);
			        iconText.setLayoutParams(textLayoutParams);
			        iconText.setTextColor(color);
			        iconText.setTypeface(null, style);
			        iconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(h * 0.125f));
					iconText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
					iconText.setFocusableInTouchMode(false);
					iconText.setFocusable(false);
			        iconText.setText(string);
			        layout.addView(iconText);
	        	}
	        }
	        ViewGroup container = null;
			CountDownTimerText timer = null;
			
			// register timers for links with expire date
			if (((DynamicLinkGenData)item.tag).expires > 0) {
				// create container to hold views
		        container = new LinearLayout(layout.getContext());
		        ((LinearLayout)container).setOrientation(LinearLayout.VERTICAL);
		        ((LinearLayout)container).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		        // The wrapper is tall enough for the icon plus two font heights. With h = 200, the
		        // font is 30 px, the wrapper 260 px and the timer text 27 px.
		        final int fontSize = (int)(h * 0.15f);
		        LinearLayout.LayoutParams containerParams =
		            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, h + 2 * fontSize);

		        container.setLayoutParams(containerParams);
		        container.setTag(item.tag);        
				// create and embed count-down timer showing link expire time
				final DynamicLinkGenData base = (DynamicLinkGenData)item.tag;
				timer = new CountDownTimerText(layout.getContext());
				// The countdown runs over the time left until expiry, measured now rather than at
				// the validity check above.
				timer.startTimer(base.expires - System.currentTimeMillis(), 100);
		        LinearLayout.LayoutParams timerLayoutParams =
		            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, fontSize);
		        timer.setLayoutParams(timerLayoutParams);
		        timer.setTextSize(0, fontSize * 0.9f);
		        final int fontColor = container.getResources().getColor(R.color.DynamicTimerTextColor);
		        timer.setTextColor(fontColor);
		        timer.setTypeface(null, Typeface.BOLD);
		        timer.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		        container.addView(timer);        
		        container.addView(layout);        
			}
			
			// check we still have something to add
			final View theView = (container != null) ? container : layout;
			if ((positions != null) && (positions.length > 0))
				linkContainer.addView(theView, positions[0]);
			else
				linkContainer.addView(theView);
			/** 
			 * check whether we need to register timer for expiration.
			 * a timer exists only for links that expire.
			 ***/
			if ((timer != null)) {
				Object[] temp = (new Object[1]);
				temp[0] = ("   ***** timer created for dynamic link " + data.data.id);
				timer.setLabelText(data.data.id);
				timer.addListener(TimerEvent.TIMER_FINISHED, this);
				// Every started countdown is kept in linkTimers by link id, so onPause and the
				// expiry handler can stop it.
				stopTimer2((CountDownTimerText) linkTimers.put(data.data.id, timer));
				timer.start();
			} else {
				final Object[] temp = {
						"   ***** timer not needed for dynamic link " + data.data.id};
			}
			final Object[] temp = {
					"   ***** addDynamicLinks: dynamic link added to view",
					"dynamicLinkId=", data.data.id,
					"dynamicLinkUrl=", data.data.iconUrl,
					"dynamicLinkOrderIndex=", data.data.orderIndex};
		}
	}
	
	/**
	 * Only these two entry types get a built-in image. Any other link keeps a null drawable and is
	 * left out of the row.
	 */
	private static void resolveLinkImage(DynamicLinkIcon icon) {
		// check to see whether the action is of the next type
		if ((icon.drawable == null) && (icon.data.action != null)) {
			if (icon.data.action.actionType == EntryType.EnterVideoPoker) {
				final Bitmap bmp = AppManager.getInstance2().getScreenHelper().getBitmapDrawable(235, true).getBitmap();
				icon.drawable = new StateBitmapDrawable(StateType.PRESSED, bmp, null);
			} else if (icon.data.action.actionType == EntryType.EnterSlotSelection) {
				final Bitmap bmp = AppManager.getInstance2().getScreenHelper().getBitmapDrawable(211, true).getBitmap();
				icon.drawable = new StateBitmapDrawable(StateType.PRESSED, bmp, null);
			}
		}
	}


	/**
	 * Initializes, downloads and holds information about dynamic links.<br>
	 * 
	 * @param context
	 */
	public static void refreshLinks(final MainMenuActivity context) {
		context.manageDynamicLinks2();
	}


	/**
	 * Starts downloads for dynamic links and rebuilds the links section.<br>
	 * 
	 */
	private void manageDynamicLinks2() {
		// check screen proportions ...
		final ScreenSize2 z2 = AppManager.getInstance2().getScreenHelper().screenSize;
		// Called on resume, on a new intent and through refreshLinks. The row is always cleared
		// and rebuilt. Link wrappers are only recreated when the links version is newer than the
		// last one shown.
		float relHeight;
		float relSpace;
		switch (z2) {
		case SMALL:
			relHeight = (float)0.300;
			relSpace = (float)0.13;
			break;
		case MEDIUM:
			relHeight = (float)0.250;
			relSpace = (float)0.07;
			break;
		default:
			relHeight = (float)0.230;
			relSpace = (float)0.10;
			break;
		}

		// With MEDIUM and a menuHeight of 1280, icons are 320 px tall and the spacing is 22 px
		// (0.07 × 320 = 22.4, truncated).
		int w = (int)(relHeight * menuHeight);
		int s = (int)(relSpace * w);

    	// get strings repository from application singleton
		GameSettingsStore db = AppManager.getInstance2().getStringTable();
		// clear home screen links from UI
        // Clearing first keeps buildStatusMap from adding duplicates. With no links the row stays
        // empty.
        linkContainer.removeAllViews();
        
		DynamicLinkGenData[] providedLinks = null;
		if (db.dynamicLinkList == null)
			providedLinks = null;
		else
			providedLinks = (DynamicLinkGenData[])db.dynamicLinkList.elements;
		// check we have new links
		final boolean pertinent = db.getDataVersion() > lastLinkVersion;		
		
		// if we do not have *any* links, just clear the list
		if ((providedLinks == null) || (providedLinks.length <= 0)) {
			if (dynamicLinks != null)
				dynamicLinks.clear();
		} else {

			// get dynamic links defined for this server
			final AppGenManager gen = AppGenManager.getInstance();
			GameSessionBase info = gen.getSettings();
			// Downloads use the link list from the session settings, while the wrappers are built
			// from the string table's link list.
			if ((info.dynamicLinkList != null) && (info.dynamicLinkList.elements != null)) {
				final DynamicLinkGenData[] links = (DynamicLinkGenData[])info.dynamicLinkList.elements;
				final HttpBundle[] bundles = new HttpBundle[links.length];
				for (int i = 0; i < links.length; i ++) {
					bundles[i] = new HttpBundle(links[i].iconUrl, this, SaveMode.SAVE_TO_DB, BitmapParser.class);
					bundles[i].createNewInstance = false;
				}
				// create the queue and launch images download
				if (downloader == null) {
					downloader = new RequestQueue();
				}
				// start downloading
				downloader.enqueue(getTitleText(), -1, bundles);
			}
			// on new links version drop what we got from previous,
			// otherwise only refresh the link images
			if (pertinent && (dynamicLinks != null)) {
				dynamicLinks.clear();
			}
			// create new links list
			if (dynamicLinks == null)
				dynamicLinks = new ArrayList();
			// create the controls
			if (pertinent) {
				final Object[] temp = {
						"   ***** createDynamicLinksList: creating dynamic links wrapper data...",
						"update=", pertinent};
				// re-create all link wrappers
				for (int i = 0; i < providedLinks.length; i ++) {
					DynamicLinkIcon data;
					// try to get pre-created bitmap
					final HttpBundle b = downloader.fetch(providedLinks[i].iconUrl);
			        final Bitmap bmp = (b != null) ? (Bitmap)b.out.data : null;
					// check we have bitmap
			        if ((bmp != null) && (bmp != BitmapParser.placeholderBitmap)) {
			        	// create drawable for link's image
						final StateBitmapDrawable drawable = new StateBitmapDrawable(StateType.PRESSED, bmp, null); 
						// create data structure and add to list
						data = new DynamicLinkIcon(providedLinks[i], drawable, w, s);
					} else {
						// create structure without bitmap and fall back to a built-in image
						data = new DynamicLinkIcon(providedLinks[i], (Bitmap)null, w, s);
						// Without a downloaded bitmap, the link falls back to a built-in image
						// where resolveLinkImage has one.
						resolveLinkImage(data);
					}
					dynamicLinks.add(data);
				}
			} else {
				final Object[] temp = {
						"   ***** createDynamicLinksList() setting images...",
						"update=", pertinent};
				// set images for wrappers that have none
				for (final DynamicLinkIcon wrapper : (ArrayList<DynamicLinkIcon>) dynamicLinks) {
					// On an unchanged version, only wrappers still lacking an image are retried.
					// Those with a drawable keep it.
					if (wrapper.drawable == null) {
						// try to get pre-created bitmap
						final HttpBundle b = downloader.fetch(wrapper.data.iconUrl);
						if (b == null)
							continue;
						final Bitmap bmp = (Bitmap)b.out.data;
						if ((bmp == null) || (bmp == BitmapParser.placeholderBitmap)){
							resolveLinkImage(wrapper);
							continue;
						}
	
						// update link's image
						wrapper.drawable = new StateBitmapDrawable(StateType.PRESSED, bmp, null);
					}
				}
			}
			// all wrappers were created - add em
			buildStatusMap();
		}
		// Recorded even when no links were provided, so the same version is not treated as new
		// again.
		lastLinkVersion = db.getDataVersion();
	}

	/** holds timer ID for game's bonus animator */
	private static final String BONUS_ANIM_TIMER_ID = "BONUS_ANIM_TIMER_ID";
	
	
	/**
	 * stops dynamic timers
	 * 
	 * @param timerId ID of timer to stop, if null - stops all
	 */
	private synchronized void stopDynamicLinkTimers(final String timerId) {
		(new Object[1])[0] = ("stopDynamicLinksTimers() ALL= " + ((timerId == null) ? "TRUE" : "FALSE only " + timerId));
		// in case timerId is null, stop all timers
		if (timerId == null) {
			// Each timer is stopped and unhooked before the map is cleared, so a dropped timer
			// cannot fire handleEvent later.
			for (final CountDownTimerText t : (Collection<CountDownTimerText>)linkTimers.values()) {
				stopTimer2(t);
			}
			linkTimers.clear();
	    	(new Object[1])[0] = ("  ** timers map cleared");
			return;
		}
		// for timer we got as parameter - remove from map
        final CountDownTimerText cd = (CountDownTimerText) linkTimers.get(timerId);
		stopTimer2(cd);
		(new Object[1])[0] = ("removeFromMap() ID=" + timerId);
		if (linkTimers.containsKey(timerId))
			linkTimers.remove(timerId);
	}
	
	
	/**
	 * stops the timer
	 * 
	 * @param timer pointer to the timer
	 */
	private void stopTimer2(CountDownTimerText timer) {
		(new Object[1])[0] = ("stopTimer()");
		if (timer != null) {
			timer.stop();
			// make sure we don't get notifications
			timer.removeListener(TimerEvent.TIMER_FINISHED, this);
		}
	}

	@Override protected final void setupContent() {
		// replace content with landing page
		setContentView(R.layout.menu_layout);
	}

	@Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		
		switch (requestCode)
		{
		case 42:
			bonusSound = new SoundRequest(R.raw.daily_bonus_coins, SoundType.SOUND_EFFECT);
			SoundManager.instance.play(bonusSound);
			if (data != null) {
				final long lastBonusTime = data.getLongExtra("BONUS_DATA", 0);
				final long now = AppManager.getInstance2().getStringTable().getBalance();
				// The animation starts at the balance before the bonus. A zero extra starts it at
				// the current balance, so nothing is animated and the looped sound is not started.
				bonusElapsed	= (now - lastBonusTime);
				if (bonusElapsed < 0)
					bonusElapsed = 0;

				bonusTarget = now;
				
				// With no gain the SCHEDULE guard never advances the value, and FINISHED only
				// restates the target.
				if (bonusElapsed == bonusTarget)
					bonusSteps = 1;
				else {
					// one step per unit, limited to 25 steps
					bonusSteps = (int)((bonusTarget - bonusElapsed) / 1L);
					if (bonusSteps == 0)
						bonusSteps = 1;
					if (bonusSteps > 25)
						bonusSteps = 25;
					// calculate value step
					bonusStepValue = (int)((bonusTarget - bonusElapsed) / bonusSteps);
					if ((bonusSteps * bonusStepValue) < (bonusTarget - bonusElapsed))
						bonusStepValue ++;
				}
				// set amount of animation steps according to bonus
				bonusTimer.setSchedule(50, bonusSteps);
				bonusTimer.start();

				if (lastBonusTime != 0) {
					SoundManager.instance.setLoop(bonusSound, true);
					SoundManager.instance.startSound(bonusSound);
				}
				
			} else {
				// clean the saved bonuses
				AppManager.getInstance2().getStringTable().setDailyBonuses((DailyBonusesData)null);
			}
			break;
		case 2402:
			// The refresh result code is passed on to the layout unchanged.
			menuLayout.onRefreshRequested(resultCode);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	

	/**
	 * Update activity stack according to reported event.<br>
	 * 
	 */
	@Override public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// check we're not routing
		if (routeIntent(newIntent, false)) {
			return;
		}
		menuLayout.onNewIntent(newIntent);
		manageDynamicLinks2();
	}


	@Override public void onPause() {
		super.onPause();
		// check we're not routing
		if (!routeIntent(getIntent(), false)) {
			// make sure we stop dynamic timers
			stopDynamicLinkTimers(null);
			// make sure the bonus sound is removed
			if (bonusSound != null) {
				// The request is nulled after disposal so a later pause does not dispose it twice.
				SoundManager.instance.applyAction(bonusSound, SoundAction.DISPOSE);
				bonusSound = null;
			}

		}
	}
	
	
	@Override protected void onRestart() {
		super.onRestart();
		// check we're not routing
		if (!routeIntent(getIntent(), false)) {
			menuLayout.onResumeScreen();
		}
	}
	
	
	/**
	 * Processes resume event by passing to extending activity.<br>
	 * 
	 */
	@Override public final void handleResume() {
		super.handleResume();
		// check we're not routing
		if (routeIntent(getIntent(), false))
			return;
		
		// register for dynamic links events
		final AppGenManager genMan = com.telletia.infra.application.AppGenManager.getInstance();
		// Registered on every resume and released in onStop and releaseResources, so link-ready
		// events only arrive while the screen is showing.
		genMan.getSettings().addListener(LoadStep.DYNAMIC_LINKS_READY, this);
		menuLayout.refreshOnEarnGold();
		manageDynamicLinks2();
	}


	@Override public void onStop() {
		super.onStop();
		// release dynamic links listener
		consumeEvent(LoadStep.DYNAMIC_LINKS_READY, this);
	}
	

}
