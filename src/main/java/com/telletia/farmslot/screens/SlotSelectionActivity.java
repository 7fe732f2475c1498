/*
 * Shows the available slots as a paged grid, downloads a slot's content when one is picked, and
 * asks the dialog manager for a seat once that download completes. handleCreate finds the views
 * and gridDataInit sizes them from the screen height, then each resume requests the slot list,
 * whose LIST_SLOTS reply refills the adapter in handleData and may jump to and open the slot named
 * by the "PreviewId" intent extra. Arrow taps and recognized swipes go through helper listener
 * classes that reach private state via the static accessors. Download events reach handleEvent,
 * which drives the progress bars held in progressBars and clears needFindSit after it has
 * requested a seat.
 */
package com.telletia.farmslot.screens;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.MenuLayout;
import com.telletia.farmslot.protocol.dataobjects.SlotData;
import com.telletia.farmslot.protocol.dataobjects.SlotListData;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.ui.components.PopUpGenData;

import alnovio.ArrowClickListener;
import alnovio.BitmapParser;
import alnovio.DownloadEvent;
import alnovio.ErrorCode;
import alnovio.Event;
import alnovio.EventHandler;
import alnovio.GameMessageType;
import alnovio.GameSessionBase;
import alnovio.HttpBundle;
import alnovio.LeftEnterAnimationListener;
import alnovio.NextPageAnimationListener;
import alnovio.PrevPageAnimationListener;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.RequestQueue;
import alnovio.RightEnterAnimationListener;
import alnovio.SaveMode;
import alnovio.ScreenSize2;
import alnovio.SlotAdapter;
import alnovio.SlotDownloadTask;
import alnovio.SlotItemClickListener;
import alnovio.SlotProgressRunnable;
import alnovio.SlotRefreshTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Screen listing the available slots, paged in a grid.
 */
public class SlotSelectionActivity extends ApplicationActivity implements GestureOverlayView.OnGesturePerformedListener, EventHandler
{
    /**
     * Built in gridDataInit: the enter controllers carry left and right enter listeners, the exit
     * controllers carry next and previous page listeners, and startGridAnimation applies one of
     * them to the grid.
     */
    private LayoutAnimationController leftEnterAnimation;
    private LayoutAnimationController    rightEnterAnimation;
    private LayoutAnimationController    leftExitAnimation;
    private LayoutAnimationController    rightExitAnimation;
    /**
     * Set by startSlotDownload, consumed by the COMPLETE download event, and cleared in onPause,
     * so a download that completes after the screen pauses requests no seat.
     */
    private Boolean                      needFindSit      = false;
    
    /**
     * Copied from the MenuLayout screen dimensions in handleCreate; every size in gridDataInit is
     * derived from these two values.
     */
    private int                layoutWidth;
    private int                layoutHeight;
    
    private TextView           titleText;
    /**
     * Holds the same text as titleText but is drawn with a stroke paint, so the pair renders as
     * outlined white text.
     */
    private TextView           titleStrokeText;

    private GridView           slotGrid;
    private SlotAdapter                 adapter;

    private ImageView          arrowLeft;
    private ImageView          arrowRight;
    private int                arrowSize;

    private int           titleTextSize;

    private MenuLayout   menuLayout;
    private int               leftPadding;
    private int               rightPadding;
    private int               bottomPadding;
    private int                titleTopMargin;
    private int                gridWidth;

    private int                titleStrokeWidth;

    private int                itemHeight;

    private int                gridOffset;
    private int                itemSpacing;

    /**
     * A fresh refresh task is scheduled 300 ms after each download start; pendingSlot holds the
     * slot that a later LIST_LINES reply will start downloading.
     */
    private SlotRefreshTask      refreshTask;
    private Timer                downloadTimer;
    private SlotData   pendingSlot;

    /**
     * Maps a slot id to its ProgressBar; stopDownload3 removes the entry and hides the bar.
     */
    private HashMap              progressBars;

    /**
     * Created in handleCreate and set to null in releaseResources, so getHandler returns null
     * after release.
     */
    private Handler              handler;

    private ArrayList<Prediction>        gesturePredictions;

    private GestureLibrary gestureLibrary;
    /**
     * Id of the slot whose progress runnable is current; a later progress event for the same id
     * reruns that runnable instead of building a new one.
     */
    private String                       downloadingSlotId     = null;
    /**
     * True only when the string table already held a slot list when getInitialViews ran.
     */
    private boolean                      hasSlotData           = false;

    /**
     * Set when the activity is recreated from saved state; handleExit then routes through
     * onBackPressed.
     */
    private boolean                      restoredFromBundle;
    private Runnable                     progressUpdater;
    /**
     * previewId comes from the intent and is cleared once handled; previewIndex is the slot's
     * absolute index in the received list, not its position on the page.
     */
    private String                       previewId             = null;
    private int                          previewIndex;

    /**
     * The static accessors give the helper listener and task classes access to private fields;
     * each returns the field itself as it stands.
     */
    public static SlotAdapter getAdapter (SlotSelectionActivity activity)
    {
        return activity.adapter;
    }

    public static GridView getSlotGrid (SlotSelectionActivity activity)
    {
        return activity.slotGrid;
    }

    public static ImageView getArrowLeft (SlotSelectionActivity activity)
    {
        return activity.arrowLeft;
    }

    public static ImageView getArrowRight (SlotSelectionActivity activity)
    {
        return activity.arrowRight;
    }

    public static LayoutAnimationController getLeftEnterAnimation (SlotSelectionActivity activity)
    {
        return activity.leftEnterAnimation;
    }

    public static LayoutAnimationController getRightEnterAnimation (SlotSelectionActivity activity)
    {
        return activity.rightEnterAnimation;
    }

    public static LayoutAnimationController getLeftExitAnimation (SlotSelectionActivity activity)
    {
        return activity.leftExitAnimation;
    }

    public static LayoutAnimationController getRightExitAnimation (SlotSelectionActivity activity)
    {
        return activity.rightExitAnimation;
    }

    public static HashMap getProgressBars (SlotSelectionActivity activity)
    {
        return activity.progressBars;
    }

    public static Handler getHandler (SlotSelectionActivity activity)
    {
        return activity.handler;
    }

    public static int getLeftPadding (SlotSelectionActivity activity)
    {
        return activity.leftPadding;
    }

    public static int getRightPadding (SlotSelectionActivity activity)
    {
        return activity.rightPadding;
    }

    public static int getBottomPadding (SlotSelectionActivity activity)
    {
        return activity.bottomPadding;
    }

    public static int getGridOffset (SlotSelectionActivity activity)
    {
        return activity.gridOffset;
    }

    public static int getItemSpacing (SlotSelectionActivity activity)
    {
        return activity.itemSpacing;
    }

    public static int getItemHeight (SlotSelectionActivity activity)
    {
        return activity.itemHeight;
    }

    /**
     * Stores the slot that the next LIST_LINES reply with status 1 will start downloading.
     */
    public static void setPendingSlot (SlotSelectionActivity activity, SlotData slot)
    {
        activity.pendingSlot = slot;
    }

    public static boolean hasSlotData (SlotSelectionActivity activity)
    {
        return activity.hasSlotData;
    }

    @Override
    protected final void setupContent ()
    {
        // The slot selection stub is inflated into this layout's MenuLayout later, in
        // handleCreate.
        setContentView(R.layout.menu_layout);
    }

    @Override
    public final HttpBundle[] getInitialViews(Bundle arg0)
    {
		HttpBundle[] viewsArray;
		// Creates the adapter that handleCreate attaches to the grid.
		adapter = new SlotAdapter(this, this);

		// With a cached slot list, one bitmap request is queued for each icon and one more for
		// each mode icon that is present, all saved to the DB; for example, three slots with one
		// mode icon give four bundles. Without a list, the superclass's initial views are used.
		SlotListData listData = AppManager.getInstance2().getStringTable().getSlotList();
		if (listData != null)
		{
			hasSlotData = true;
			SlotData[] slotsArray = (SlotData[]) listData.getElements();
			ArrayList<HttpBundle> bundles = new ArrayList<HttpBundle>();
			for (int i = 0; i < slotsArray.length; i++)
			{
					bundles.add(new HttpBundle(slotsArray[i].iconUrl, null, SaveMode.SAVE_TO_DB, BitmapParser.class));
					
					if (slotsArray[i].modeIconUrl !=null)
					{
					bundles.add(new HttpBundle(slotsArray[i].modeIconUrl, null, SaveMode.SAVE_TO_DB, BitmapParser.class));
					}
			}

			viewsArray = new HttpBundle[bundles.size()];
			
			bundles.toArray(viewsArray);

			for (int i=0; i<viewsArray.length ;i++) {
				// The priority is set to -1000 on every request after the array is built.
				viewsArray[i].priority=-1000;
			}
		}
		else
		{
		    viewsArray = super.getInitialViews(arg0);
}

	return viewsArray;
    }

    @Override
    public void onNewIntent (Intent intent)
    {
        super.onNewIntent(intent);
        // The intent goes to the menu layout only when routeIntent does not take it.
        if (!routeIntent(intent, false))
            menuLayout.onNewIntent(intent);
    }

    @Override
    public final boolean shouldRetainState ()
    {
        return true;
    }

    @Override
    public final void handleCreate (Bundle savedInstanceState)
    {
        super.handleCreate(savedInstanceState);
        if (savedInstanceState != null)
            restoredFromBundle = true;
        // Read once at creation; handleData consumes it on the first LIST_SLOTS reply.
        previewId = getIntent().getStringExtra("PreviewId");
        // The library is loaded before the overlay listener is registered, so recognize can run on
        // the first gesture.
        gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        gestureLibrary.load();
        progressBars = new HashMap();
        handler = new Handler();

        menuLayout = (MenuLayout) findViewById(R.id.MainLayout);
        ImageView bgImage = (ImageView) menuLayout.findViewById(R.id.MainBg);
        bgImage.setImageBitmap(AppManager.getInstance2().getLogoBitmap());
        // The stub is inflated before the view lookups below.
        menuLayout.inflateLayout(R.layout.slot_selection_stub);
        GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gestures);
        gestures.addOnGesturePerformedListener(this);

        layoutWidth = menuLayout.screenWidth;
        layoutHeight = menuLayout.screenHeight;
        titleText = (TextView) findViewById(R.id.SlotsSelectionTitle);
        titleStrokeText = (TextView) findViewById(R.id.SlotsSelectionTitleStroke);
        slotGrid = (GridView) findViewById(R.id.SlotsGridImages);
        slotGrid.setAdapter(adapter);
        slotGrid.getSelectedItemPosition();
        // buildStatusMap returns a new SlotItemClickListener on each call; handleData builds
        // another one to open a preview slot.
        slotGrid.setOnItemClickListener(buildStatusMap());
        // Vertical spacing is 2% of the screen height, for example 14 px for a 720 px height.
        slotGrid.setVerticalSpacing((int) ((layoutHeight * 0.02f)));
        arrowLeft = (ImageView) findViewById(R.id.arrowLeftBtn);
        arrowRight = (ImageView) findViewById(R.id.arrowRightBtn);

        // Each arrow gets its own ArrowClickListener instance.
        arrowLeft.setOnClickListener(createArrowClickListener());
        arrowRight.setOnClickListener(createArrowClickListener());

        // Needs the title views, grid, arrows and layoutHeight assigned above.
        gridDataInit();
    }

    /**
     * Derives all sizes from the screen: with layoutHeight 720 the cell is 208 (from 208.8), the
     * arrows 68, each padding 18, itemHeight 72, the title size 39 px and the title margin 14. It
     * then styles the title, sizes the grid and arrows, and builds the four layout animation
     * controllers.
     */
    private void gridDataInit ()
    {
        ScreenSize2 scrSize = AppManager.getInstance2().getScreenHelper().screenSize;

        // The cell size is set on the adapter first because every value below reads it back.
        SlotAdapter.setCellSize(adapter, (int) (layoutHeight*0.29f));

        arrowSize = (int) ((SlotAdapter.getCellSize(adapter)) * 0.33f);

        int cellSize = SlotAdapter.getCellSize(adapter);
        leftPadding = (int) (cellSize * 0.09f);
        rightPadding = (int) (cellSize * 0.09f);
        bottomPadding = (int) (cellSize * 0.09f);
        titleTopMargin = (int) (layoutHeight * 0.02F);
        gridWidth = (int) (layoutWidth * 0.85f);
        itemHeight = (int) (cellSize * 0.35f); // Magic number, dependent on
        // slot_selection_stub size

        titleTextSize = (int) (layoutHeight * 0.055f);

        // Stroke width and item spacing grow with the screen size bucket; a size not listed leaves
        // both fields at their previous values, zero on the first call.
        switch (scrSize)
        {
            case SMALL:
                titleStrokeWidth = 2;
                itemSpacing = 1;
                break;
            case MEDIUM:
                titleStrokeWidth = 3;
                itemSpacing = 5;
                break;
            case LARGE:
                titleStrokeWidth = 4;
                itemSpacing = 10;
                break;
            case X_LARGE:
                titleStrokeWidth = 5;
                itemSpacing = 11;
                break;
            case XX_LARGE:
                titleStrokeWidth = 6;
                itemSpacing = 14;
                break;
        }

        // For example, cell 208 on a MEDIUM screen gives 18 + 5 = 23.
        gridOffset = (int) ((cellSize) * 0.09f) + itemSpacing;

        String headerText = AppManager.getInstance2().getStringTable().getTranslation("SLOT_SELECTION_HEADER");
        titleText.setText(headerText);
        titleStrokeText.setText(headerText);

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleText.setTextColor(0xFFFFFFFF);

        titleStrokeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleStrokeText.setTextColor(getResources().getColor(R.color.HeaderWhiteStrokeTextColor));

        // Both title views get the same top margin so the stroke copy stays aligned over the fill
        // text.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) (titleText.getLayoutParams());
        params.topMargin = titleTopMargin;

        params = (ViewGroup.MarginLayoutParams) (titleStrokeText.getLayoutParams());
        params.topMargin = titleTopMargin;

        // Only the copy is switched to stroke style, so it draws the outline while titleText
        // supplies the white fill.
        TextPaint titleStroke = titleStrokeText.getPaint();
        titleStroke.setStyle(Paint.Style.STROKE);
        titleStroke.setStrokeWidth(titleStrokeWidth);

        // The grid takes 85% of the width, for example 1088 px of 1280.
        FrameLayout.LayoutParams glp = (FrameLayout.LayoutParams) (slotGrid
                .getLayoutParams());
        glp.width = gridWidth;
        ViewGroup.LayoutParams leftArrowParams = arrowLeft.getLayoutParams();
        leftArrowParams.height = arrowSize;
        leftArrowParams.width = arrowSize;

        ViewGroup.LayoutParams rightArrowParams = arrowRight.getLayoutParams();
        rightArrowParams.height = arrowSize;
        rightArrowParams.width = arrowSize;

        // With a delay of 0 no stagger is added between children, so all grid items animate
        // together.
        Animation leftEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.selection_grid_left_enter_anim);
        leftEnterAnimation.setAnimationListener(new LeftEnterAnimationListener(this));
        this.leftEnterAnimation = new LayoutAnimationController(leftEnterAnimation);
        this.leftEnterAnimation.setDelay(0.0f);

        Animation rightEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.selection_grid_right_enter_anim);
        rightEnterAnimation.setAnimationListener(new RightEnterAnimationListener(this));
        this.rightEnterAnimation = new LayoutAnimationController(rightEnterAnimation);
        this.rightEnterAnimation.setDelay(0.0f);

        Animation leftExitAnimation = AnimationUtils.loadAnimation(this, R.anim.selection_grid_left_exit_anim);
        // Sliding out to the left leads to the next page, sliding out to the right to the previous
        // page.
        leftExitAnimation.setAnimationListener(new NextPageAnimationListener(this));
        this.leftExitAnimation = new LayoutAnimationController(leftExitAnimation);
        this.leftExitAnimation.setDelay(0.0f);

        Animation rightExitAnimation = AnimationUtils.loadAnimation(this, R.anim.selection_grid_right_exit_anim);
        rightExitAnimation.setAnimationListener(new PrevPageAnimationListener(this));
        this.rightExitAnimation = new LayoutAnimationController(rightExitAnimation);
        this.rightExitAnimation.setDelay(0.0f);
    }

    @Override
    public final void handleResume ()
    {
        super.handleResume();
        menuLayout.refreshOnEarnGold();
        // Runs on every resume, so the list is refetched each time; the reply reaches handleData
        // as LIST_SLOTS.
        AppManager.getInstance2().getDialogManager().requestSlots(true);
    }

    @Override
    public final void handleExit ()
    {
        super.handleExit();
        // Only a restored instance leaves through onBackPressed, which hands over to the menu
        // layout.
        if (restoredFromBundle)
        {
            onBackPressed();
        }
    }

    @Override
    public final void releaseResources ()
    {
        super.releaseResources();
        if (menuLayout != null)
            menuLayout.unbindViews();

        // The adapter's work and the download timer are cancelled first; then every pending
        // handler callback and message is removed, because a null token matches all of them.
        adapter.cancel();
        if (downloadTimer != null)
            downloadTimer.cancel();

        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 2402 is forwarded to the menu layout, and the superclass receives
        // every result as well.
        switch (requestCode)
    	{
    		case 2402:
    		{
    			menuLayout.onRefreshRequested(resultCode);
    		}
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean handleData(DataObject dataObject)
    {
        final ProtocolMessage2 header = dataObject.getHeader();
        // Status 0 carries protocol messages, of which only INIT is consumed here; status 1
        // carries game messages. Anything unhandled falls through to the menu layout and then the
        // superclass.
        if (header.getStatus() == 0)
        {
            switch ((ProtocolMessageType) header.type)
            {
                case INIT:
                {   
                    return true;
                }
            }
        }
        
        else if(header.getStatus() == 1)
        {
        	switch((GameMessageType)header.type)
        	{
        		case LIST_LINES:
	                // The slot stored earlier through setPendingSlot is downloaded once its lines
	                // have arrived.
	                startSlotDownload(pendingSlot);
	                return true;
        		case LIST_SLOTS:
                {
                	SlotData[] slotsList = (SlotData[])((SlotListData)dataObject).elements;

                    if(previewId != null)
                    {
                        int i = 0;
                        for(; i < slotsList.length; i++)
                        {
                            if(slotsList[i].id.equals(previewId))
                            {
                                // Offset of the page (8 slots each) holding the preview slot
                                int offset = 0;
                                // For i = 19 the loop stops at 16 because 24 > 19, so the preview
                                // slot is at position 3 on its page.
                                while(offset + 8 <= i)
                                    offset += 8;
                                SlotAdapter.setOffset(adapter, offset);
                                previewIndex = i;
                                break;
                            }
                        }
                        // The loop ran to the end without a match, so an unknown preview id falls
                        // back to the first page and opens no slot.
                        if(i >= slotsList.length)
                        {
                            SlotAdapter.setOffset(adapter, 0);
                            previewId = null;
                        }
                    }

                	// The adapter is rebuilt only when the size differs or some element is not
                	// equal, so an identical refresh leaves the grid untouched.
                	boolean hasChanged = true;
                	if(SlotAdapter.getSlots(adapter).size() == slotsList.length)
                	{
                		hasChanged = false;
                		for(int i = 0; i < slotsList.length; i++)
                		{
                			if(!SlotAdapter.getSlots(adapter).get(i).equals(slotsList[i]))
                			{
                				hasChanged = true;
                				break;
                			}
                		}
                	}

                	if(hasChanged)
                	{
                		adapter.clearSlots();
                		for(int i = 0; i < slotsList.length; i++)
                			adapter.addSlot(slotsList[i], i);
                	}
                	
                	// Opens the preview slot as if it had been tapped, using its position on the
                	// page: previewIndex 19 with offset 16 gives position 3. The parent and view
                	// are passed as null. previewId is cleared first so that later replies do not
                	// reopen it.
                	if(previewId != null)
                    {
                        previewId = null;
                        AdapterView.OnItemClickListener slotListener = buildStatusMap();
                        slotListener.onItemClick(null, null, previewIndex - SlotAdapter.getOffset(adapter), 0);

                        showToast(AppManager.getInstance2().getStringTable().getTranslation("PREVIEW_MODE_LOADING"));
                        previewIndex = 0;
                    }

                	return true;
                }
            }
        }

        // The menu layout gets the first chance and the superclass is asked only if it declines.
        return menuLayout.onDataReceived(dataObject) || super.handleData(dataObject);
    }

    public static void startGridAnimation (SlotSelectionActivity activity, LayoutAnimationController controller)
    {
        int count = activity.adapter.getCount();
        // The grid has at most 4 columns; with fewer items the column count equals the item count,
        // for example 3 items give 3 columns.
        activity.slotGrid.setNumColumns(count >= 4 ? 4 : count);
        activity.slotGrid.setLayoutAnimation(controller);
        activity.slotGrid.startLayoutAnimation();
    }

    @Override
    public final void showGeneralError ()
    {}

    private AdapterView.OnItemClickListener buildStatusMap()
    {
        return new SlotItemClickListener(this);
    }

    public static void startSlotDownload (SlotSelectionActivity activity, SlotData slot)
    {
        activity.startSlotDownload(slot);
    }
    
    private void startSlotDownload (SlotData slot)
    {
        // When the slot's task is already busy, only needFindSit is set, so the running download
        // still requests a seat when it completes. Otherwise the farm stat is logged, the task is
        // reset for this slot, and a new Timer runs a fresh SlotRefreshTask after 300 ms, because
        // a cancelled java.util.Timer cannot schedule again.
        SlotDownloadTask requestQueue = adapter.getSlotTask(slot.id);
        if (requestQueue.isBusy())
        {
            Object[] logArgs = {"Slot "+slot.id+" Clicked: It's already being downloaded..."};
            needFindSit = true;
        }
        else
        {  
        	AppManager.getInstance2().logStat(activity, "FARM_REQUESTED", "farmAmount=" + (countFarmableSlots()), "farmRequested=" + slot.id);
            needFindSit = true;
            adapter.resetSlotTask(requestQueue, slot);
            
            
            // Schedule a threshold timer
            if (downloadTimer != null)
                downloadTimer.cancel();
            downloadTimer = new Timer();
            refreshTask = new SlotRefreshTask(this, (byte) 0);
            downloadTimer.schedule(refreshTask, 300);   
        }
    }

    private View.OnClickListener createArrowClickListener ()
    {
        return new ArrowClickListener(this);       
    }

    @Override
    public final void handleEvent (Event event)
    {
        // Only macro type 17 is handled; the slot is found through the "slot id" entry of the
        // event's bundle.
        switch (event.getMacroType2())
        {
            case 17:
            {
                DownloadEvent req = (DownloadEvent) event;
                String slotId = (String) req.currentBundle.get("slot id");

                Integer slotPosition = adapter.getSlotPosition(slotId);
                SlotData slot = adapter.getSlot(slotPosition);

                switch (req.getState())
                {
                    case PROGRESS:
                    {
                        Object[] logArgs = {"onHttpBlockEvent() PROGRESS", "slotId=", slotId, "Progress", (float) req.total/req.progress, slot != null,req.total+"/"+req.progress};

                        if (slot != null)
                        {
                            // The ratio is accepted only when it is at most 1, for example 30/120
                            // = 0.25. A zero progress field gives infinity or NaN, and both fail
                            // the check, so nothing is updated.
                            float progress = (float)req.total/req.progress; 
                            if (progress <= 1f)
                            {
                                slot.progress = progress;
                                startUpdatingProgressBar2(slot.id);
                            }
                        }
                        break;
                    }
                    case COMPLETE:
                    {
                        Object[] logArgs = {"onHttpBlockEvent() COMPLETE", "slotId=", slotId};
                        // Marks the slot as having a preview, stops its bar and task, and stores
                        // its rank level under "SlotMinLevel". A seat is then requested only if
                        // needFindSit is set, and the flag is cleared so that one download
                        // produces one request.
                        slot.hasPreview = true;
                        stopDownload3(slot.id);
                        AppManager.storeTemp("SlotMinLevel", slot.rankLevel);
                        
                        String startedSlotId = slot.id;
                        Object[] startLogArgs = { "startSlot()", "slotId=", startedSlotId, "needFindSit=", needFindSit };
                        if (needFindSit)
                        {
                            needFindSit = false;
                            AppManager.getInstance2().getDialogManager().findSeat(startedSlotId);
                        }
                        break;
                    }
                    case FAILURE:
                    {
                        Object[] logArgs = {"onHttpBlockEvent() FAILURE", "slotId=", slotId};
                        // The no-space title and message are chosen only for
                        // ErrorCode.NO_SPACE_LEFT; every other error gets the generic download
                        // error popup.
                        stopDownload3(slot.id);
                        PopUpGenData error = new PopUpGenData();
                        GameSessionBase settings = AppGenManager.getInstance().getSettings();
                        if(((DownloadEvent)event).getError() == ErrorCode.NO_SPACE_LEFT) 
                            error.setTitleSubtitleText(settings.getTranslation("DOWNLOAD_ERROR_NO_SPACE_TITLE"), null, settings.getTranslation("DOWNLOAD_ERROR_NO_SPACE"));    
                        else
                            error.setTitleSubtitleText(settings.getTranslation("DOWNLOAD_ERROR_TITLE"), null, settings.getTranslation("DOWNLOAD_ERROR_MSG"));
                        showPopUp(error);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Removes the slot's bar from the map and hides it, then cancels the download timer and resets
     * the slot's task.
     */
    private void stopDownload3 (String slotId)
    {
        Object[] logArgs = {"stopDownload()", "slotId=", slotId};

        if (progressBars!=null)
        {
            ProgressBar progressBar = (ProgressBar) progressBars.remove(slotId);
            if (progressBar != null)
            {
                progressBar.setVisibility(View.GONE);
                Object[] logArgs2 = {"removeProgressBar()", 
                        "progressRemoved=", progressBars.containsKey(slotId),
                        "visibility=", progressBar.isShown() ,
                        "progress=", progressBar.getProgress()    
                };
            }
        }
        
        RequestQueue slotTask = adapter.getSlotTask(slotId);
        if (slotTask != null)
        {
            downloadTimer.cancel();
            slotTask.reset();
        }
    }

    public static void startUpdatingProgressBar2 (SlotSelectionActivity activity, String slotId)
    {
        activity.startUpdatingProgressBar2(slotId);
    }

    // Updates right away
    private void startUpdatingProgressBar2 (String slotId)
    {
        // A repeat event for the current slot only reruns the existing updater. For another slot,
        // the runnable is replaced only when both its position and its data are found; otherwise
        // downloadingSlotId keeps its old value.
        if (downloadingSlotId!=null && downloadingSlotId.equals(slotId))
        {
            progressUpdater.run();
            Object[] logArgs = {" -- Slot [" + slotId + "] is already being downloaded"};
        }
        else
        {
            Integer position = adapter.getSlotPosition(slotId);
            if (position != null)
            {
                SlotData foundItem = adapter.getSlot(position);
                if (foundItem == null)
                {
                	Object[] logArgs = { "[ERROR] startUpdatingProgressBar(): Slot data was not found in adapter !!!", "slotPosition=", position, "slotData=" + foundItem };
                }
                else
                {
                    downloadingSlotId = slotId;
                    
                    progressUpdater = new SlotProgressRunnable(this, slotId);
                    
                    progressUpdater.run();
                }
            }
            else
            {
                Object[] logArgs = {"[ERROR] startUpdatingProgressBar(): Position for slotId ["+slotId+"] was not found !!!"};
            }
        }
    }

    /**
     * Counts slots that are both active and open, synchronizing on the adapter's slot list while
     * iterating over it; the count is 0 when the adapter has no slots.
     */
    private int countFarmableSlots()
    {
    	int count = 0;
    	if(!adapter.hasSlots())
    		return count;
    	
    	synchronized (SlotAdapter.getSlots(adapter))
    	{
    		for(SlotData slot: (Iterable<SlotData>) SlotAdapter.getSlots(adapter))
    		{
    			if(slot != null && slot.active && slot.open)
    				count++;
    		}
    	}
    	
    	return count;
	}
    
    @Override
	public final void onComplete()
    {
    	int farmCount = countFarmableSlots();
    	// Logs FARM_REQUESTED with farmRequested=NO_FARM only when at least one farmable slot
    	// exists.
    	if(farmCount > 0)
    		AppManager.getInstance2().logStat(activity, "FARM_REQUESTED", "farmAmount=" + farmCount, "farmRequested=NO_FARM");
    	super.onComplete();
	}
    
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
    {
        // Gestures are ignored when neither arrow is shown or when the stroke is shorter than one
        // cell, for example a length of 150 against a 208 px cell.
        if(!(arrowRight.isShown() || arrowLeft.isShown()))
            return;
        if(!(gesture.getLength() < SlotAdapter.getCellSize(adapter)))
        {
            gesturePredictions = gestureLibrary.recognize(gesture);
            if(gesturePredictions.size() > 0)
            {
                Prediction prediction = (Prediction)gesturePredictions.get(0);
                // The best prediction must score above 1.0. "flipRightArrow" taps the right arrow
                // and any other name taps the left one, each only if that arrow is shown.
                if(prediction.score > 1.0D)
                {
                    if(prediction.name.equals("flipRightArrow"))
                    {
                        if(arrowRight.isShown())
                            arrowRight.performClick();
                    } else
                    if(arrowLeft.isShown())
                        arrowLeft.performClick();
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is handled entirely by the menu layout, and the superclass is not called.
        menuLayout.handleBackPressed();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Key presses go to the menu layout first and reach the superclass only if it returns
		// false.
		return menuLayout.onKeyDown (keyCode, event) || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Clears needFindSit, so a download that completes while the screen is paused opens no
		// seat.
		needFindSit = false;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Tells the menu layout that the screen is coming back after being stopped.
		menuLayout.onResumeScreen();
	}
}
