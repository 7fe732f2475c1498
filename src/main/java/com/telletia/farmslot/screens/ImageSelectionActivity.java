/*
 * Lets the user pick a profile image, either from a horizontal gallery of avatars listed by the
 * server or from a picture downloaded over HTTP behind the facebook button. handleCreate reads the
 * screen mode, builds the views and sizes them from the scaled screen dimensions. Each resume
 * calls loadAvatars, which clears the adapter's avatar list and requests the "Avatars" list;
 * handleData fills the list from the LIST_AVATARS response and posts a refresh code to the
 * handler, and gallery callbacks then preview the chosen avatar through onAvatarSelected. The
 * static accessors let the listener, handler and waiter classes built with this activity read and
 * change its private state, mainly the pendingAvatarUpdate, backRequested and loadingImage flags
 * and the adapter's shared avatar list and bitmap cache.
 */
package com.telletia.farmslot.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.GameSettingsData;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.AccountInfoData;
import com.telletia.infra.protocol.dataobjects.AvatarData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.DataObjectList;
import com.telletia.infra.protocol.dataobjects.InitData;

import alnovio.AvatarGalleryAdapter;
import alnovio.BitmapParser;
import alnovio.Event;
import alnovio.EventHandler;
import alnovio.FacebookAvatarClickListener;
import alnovio.GalleryItemClickListener;
import alnovio.GallerySelectionListener;
import alnovio.GameSettingsStore;
import alnovio.HttpBundle;
import alnovio.HttpEvent;
import alnovio.ImageSelectionClickListener;
import alnovio.ImageSelectionHandler;
import alnovio.ImageSelectionWaiter;
import alnovio.Logger2;
import alnovio.NextAvatarClickListener;
import alnovio.PreviousAvatarClickListener;
import alnovio.ProcessListener;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.ResponseHolder;
import alnovio.ResultState;
import alnovio.SaveMode;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;
import alnovio.AppUtils;

import java.util.Enumeration;

/**
 * Image selection screen. Presents the user with a gallery of pre-defined images (avatars)
 * along with an option to load a facebook image, when enabled.
 * The screen runs either in first-time mode or in settings mode.
 */
public class ImageSelectionActivity extends ApplicationActivity implements EventHandler {

	/* used when the user has not selected an avatar yet */
	private int selectedIndex = Integer.MIN_VALUE;
	/* indicates that the user has clicked to select a new avatar and it has not been sync'd with the
	 * data-manager yet */
	private boolean pendingAvatarUpdate=false;
	/**
	 * Set by onBackPressed and markBackRequested; finishIfRequested does nothing until this is
	 * true.
	 */
	private boolean backRequested=false; 
	/* initialized true upon screen creation */
	private boolean ready;
	/**
	 * handleCreate reads the mode from the SCREEN_MODE intent extra, and any value other than
	 * SCREEN_MODE_SETTINGS, including a missing extra, becomes first-time mode.
	 */
	private static final int SCREEN_MODE_FIRST=0,SCREEN_MODE_SETTINGS=1; 
	/* either of the two constants above */
	private int screenMode;
	/* these message codes are used by the UI handler to handle specific messages */
	private static final int MESSAGE_BUILD_STATUSES=0,MESSAGE_INIT_FAILED=1,MESSAGE_UPDATE_AVATAR_IMAGE=2;
	/**
	 * Set by downloadFbImage and cleared by handleEvent; while it is true onComplete does not
	 * reach the superclass.
	 */
	private boolean loadingImage=false; // for facebook image
	private int screenWidth,screenHeight;
	private int layoutWidth,contentWidth;
	/**
	 * Holds the avatar list, the bitmap cache keyed by image URL and the placeholder bitmap, all
	 * reached through AvatarGalleryAdapter's static accessors.
	 */
	private AvatarGalleryAdapter adapter;
	private Gallery imageGallery;
	/**
	 * buildStatusMap, handleData and handleEvent post MESSAGE_* codes here rather than changing
	 * the gallery or preview directly.
	 */
	private Handler handler; //used to handle messages from other threads
	private ImageView myImageView; //shows the currently selected image, or the user's facebook image if one is available
	private ImageView leftArrow,rightArrow; // gallery arrows
	private Button setProfileButton; //confirm selection button
	private ImageButton facebookButton; //facebook load image button
	private Bitmap selectedBitmap; //contains the image downloaded from facebook or somewhere else
	/**
	 * contentWidth * 0.25 with a floor of 25 pixels; the arrows, gallery spacing and the select
	 * button's layout all derive from it.
	 */
	private int galleryHeight; //scaled according to screen resolution
	/* a rounded square used as a background for the avatar image (myImageView) */
	private Drawable myImageBackground;

	/* accessors used by the screen's listeners and handler */
	public static AppGenActivity getAppGenActivity(ImageSelectionActivity activity) {
		// Returns the inherited activity field, the same value onAvatarSelected passes to logStat.
		return activity.activity;
	}

	public static Bitmap getSelectedBitmap(ImageSelectionActivity activity) {
		return activity.selectedBitmap;
	}

	public static Gallery getImageGallery(ImageSelectionActivity activity) {
		return activity.imageGallery;
	}

	public static int getGalleryHeight(ImageSelectionActivity activity) {
		return activity.galleryHeight;
	}

	public static AvatarGalleryAdapter getAdapter(ImageSelectionActivity activity) {
		return activity.adapter;
	}

	public static int getSelectedIndex(ImageSelectionActivity activity) {
		return activity.selectedIndex;
	}

	public static boolean isPendingAvatarUpdate(ImageSelectionActivity activity) {
		return activity.pendingAvatarUpdate;
	}

	public static void markPendingAvatarUpdate(ImageSelectionActivity activity, boolean flag) {
		activity.pendingAvatarUpdate = true;
	}

	public static Handler getHandler(ImageSelectionActivity activity) {
		return activity.handler;
	}

	public static void clearReady(ImageSelectionActivity activity, boolean flag) {
		activity.ready = false;
	}

	public static boolean isReady(ImageSelectionActivity activity) {
		return activity.ready;
	}

	public static ImageView getMyImageView(ImageSelectionActivity activity) {
		return activity.myImageView;
	}

	public static void markBackRequested(ImageSelectionActivity activity, boolean flag) {
		activity.backRequested = true;
	}

	public static Button getSetProfileButton(ImageSelectionActivity activity) {
		return activity.setProfileButton;
	}
	
	@Override
	protected void setupContent() {
		// handleCreate looks up views from this layout, such as Title, GalleryImages, BgArea,
		// MyImageBg and BtnFacebook.
		setContentView(R.layout.set_profile_image);		
	}
	
	public final boolean shouldRetainState()
	{
		// Settings mode keeps its state and first-time mode does not; screenMode is 0 until
		// handleCreate runs, so before then this answers as first-time mode.
		switch(screenMode)
		{
		case SCREEN_MODE_FIRST: 
			return false;
		case SCREEN_MODE_SETTINGS:
			return true;
		default:
			return super.shouldRetainState();
		}
	}
	
    /**
     * Clears the avatar list and asks the handler to refresh the gallery.
     */
    private void buildStatusMap() {
		// Clearing the shared list and then posting MESSAGE_BUILD_STATUSES makes the gallery show
		// an empty list until new avatars arrive.
		AvatarGalleryAdapter.getAvatars(adapter).clear();
    	Message.obtain(handler,MESSAGE_BUILD_STATUSES).sendToTarget();
    }

    /**
     * Handles account info, init and avatar list responses. 
     */
    public final boolean handleData(DataObject data) {
    	ProtocolMessage2 header = data.getHeader();
        // A non-zero status skips every case, and so do unlisted message types; both fall through
        // to super.handleData.
        if (header.getStatus() == 0) {
            switch ((ProtocolMessageType)header.type) {
			case ACCOUNT_INFO: 
	            GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
				AccountInfoData accountInfo = (AccountInfoData)data;
				// Once a new avatar has been confirmed, the account response saves the login
				// details with its accountId, and the flag is cleared so later account responses
				// do not save them again.
				if (pendingAvatarUpdate)
				{
					String accountId=accountInfo.accountId;
		            stringTable.saveLoginDetails(null, null, 1, AppManager.getInstance2().getDialogManager().getFacebookAppId(), accountId);
		            pendingAvatarUpdate=false;
				}
				// With a stored profile image the screen leaves only if back was requested;
				// without one it registers itself as the protocol listener, calls onError(null)
				// and starts an ImageSelectionWaiter thread on this activity.
				if (stringTable.getProfileImage(null)!=null)
				{
					finishIfRequested();
				}
				else
				{
	            	AppManager.getInstance2().getDialogManager().setProtocolListener((ProcessListener) this);
					onError(null);
					new Thread(new ImageSelectionWaiter(this)).start();
				}
				return true;
			case INIT: 
			{
				InitData initData = (InitData)data;
				// Only an initCode other than 1 posts MESSAGE_INIT_FAILED; either way true is
				// returned, so the superclass never sees INIT responses.
				if (initData.initCode!=1)
					Message.obtain(handler, MESSAGE_INIT_FAILED).sendToTarget();
				return true;
			}
			case LIST_AVATARS: 
			{
				DataObjectList list = (DataObjectList)data;
				// The cast needs the runtime array to be AvatarData[]; any other array type throws
				// ClassCastException here.
				AvatarData[] avatars = (AvatarData[])list.getElements();
				// The list is cleared before filling, so repeated responses replace the avatars
				// rather than append: two responses of 3 avatars each leave 3, not 6.
				buildStatusMap();
				for(int i=0;i<avatars.length;i++)
					AvatarGalleryAdapter.getAvatars(adapter).add(avatars[i]);
            	Message.obtain(handler,MESSAGE_BUILD_STATUSES).sendToTarget();
				return true;
			}
			default:
				break;
		}
        }

        return super.handleData(data);
	}

    /**
	 * Listener for the screen's "select" button.
	 */
	private View.OnClickListener setProfileClickListener = new ImageSelectionClickListener(this);
	/**
	 * Skipped while an image is still loading. 
	 */
	public final void onComplete() {
		// handleEvent clears loadingImage before it calls this, so the completion of the download
		// itself does reach the superclass.
		if (!loadingImage)
			super.onComplete();
	}
	
	/**
	 * Recycles the cached bitmaps and clears the avatar list. 
	 */
	public final void releaseResources() {
		// The background is cast to BitmapDrawable, so createScaledDrawable must return one. Every
		// cached bitmap and the placeholder are recycled before the cache and list are cleared,
		// because clearing drops the references to them.
		if (myImageBackground!=null)
			((BitmapDrawable)myImageBackground).getBitmap().recycle();
		Enumeration<Bitmap> bitmaps = AvatarGalleryAdapter.getBitmapCache(adapter).elements();
		while(bitmaps.hasMoreElements())
			bitmaps.nextElement().recycle();
		AvatarGalleryAdapter.getPlaceholder(adapter).recycle();
		AvatarGalleryAdapter.getBitmapCache(adapter).clear();
		AvatarGalleryAdapter.getAvatars(adapter).clear();
		super.releaseResources();
		// Clears the list once more and posts a gallery refresh for the emptied list.
		buildStatusMap();
	}
	
	/**
	 * Handles the system's "Back" button.
	 */
	public void onBackPressed() {
		// The flag is set first so finishIfRequested sees it. In first-time mode the superclass
		// back handling is skipped and the screen instead moves on to the next screen.
		backRequested=true;
		if (screenMode==SCREEN_MODE_FIRST)
		{
			finishIfRequested();	
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	/**
	 * Sets up the UI with handlers, layouts and resources.
	 */
    public final void handleCreate(final Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);
		// handleCreate is the only place this is set to true; clearReady sets it back to false.
		ready=true;
		Intent intent = getIntent();
		int screenMode = intent.getIntExtra("SCREEN_MODE",SCREEN_MODE_FIRST);
		if (screenMode==SCREEN_MODE_SETTINGS)
			this.screenMode=SCREEN_MODE_SETTINGS;
		else
			this.screenMode=SCREEN_MODE_FIRST;
		// Created before any listener is attached or buildStatusMap runs, since those post to this
		// handler.
		handler = new ImageSelectionHandler(this, (byte) 0);
		GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
        String title = stringTable.getTranslation("SELECT_PROFILE_IMAGE");
        final TextView titleTextView = (TextView) findViewById(R.id.Title); 
        titleTextView.setText(title);
        imageGallery = (Gallery) findViewById(R.id.GalleryImages);
        leftArrow = (ImageView) findViewById(R.id.GalleryLeftArrow);
        rightArrow = (ImageView) findViewById(R.id.GalleryRightArrow);
        adapter = new AvatarGalleryAdapter(this,this);
        imageGallery.setAdapter(adapter);
        imageGallery.setHorizontalFadingEdgeEnabled(true);
		int defaultIndex = imageGallery.getSelectedItemPosition();
		// Set a listener to show the selected image details
		imageGallery.setOnItemClickListener(new GalleryItemClickListener(this));
		imageGallery.setOnItemSelectedListener(new GallerySelectionListener(this));
		rightArrow.setOnClickListener(new NextAvatarClickListener(this));
		leftArrow.setOnClickListener(new PreviousAvatarClickListener(this));
        final String selectButtonString = stringTable.getTranslation("BUTTON_SET_PICUTE");
        setProfileButton = (Button) findViewById(R.id.SetProfileImageBtn);
		setProfileButton.setText(selectButtonString); 
		setProfileButton.setOnClickListener(setProfileClickListener);
		// The confirm button starts hidden.
		setProfileButton.setVisibility(View.INVISIBLE);
		setProfileButton.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED,83,84,false));
        if (this.screenMode==SCREEN_MODE_FIRST)
        {
            final String skipButtonString = stringTable.getTranslation("BUTTON_SKIP_PICUTE");
    		// In first-time mode the action button is hidden.
    		getActionButton().setVisibility(View.INVISIBLE);
        }
        else
        {
            final String backButtonString = stringTable.getTranslation("BUTTON_BACK");
        }
        
		myImageView = (ImageView) findViewById(R.id.MyImageBg);
        // With no stored profile image this passes null, which leaves the preview empty over its
        // background.
        myImageView.setImageBitmap(stringTable.getProfileImage(null));
        
        facebookButton = (ImageButton)findViewById(R.id.BtnFacebook);
        GameSettingsData gameSettings = stringTable.openDatabase();
        // The facebook controls are hidden only when settings load and facebookActive is false; if
        // openDatabase returns null, the button stays visible and keeps its listener.
        if (gameSettings!=null && !gameSettings.facebookActive)
        {
        	facebookButton.setVisibility(View.INVISIBLE);
			findViewById(R.id.FacebookDesc).setVisibility(View.INVISIBLE);
        }
        else
        {
            final String fbButtonString = stringTable.getTranslation("USE_FACEBOOK_IMAGE");
    		final TextView facebookDesc = (TextView)findViewById(R.id.FacebookDesc);
    		facebookDesc.setText(fbButtonString);
    		facebookButton.setOnClickListener(new FacebookAvatarClickListener(this,stringTable));			
        }
        
        /* screen dimensions */
        screenWidth = AppManager.getInstance2().getScreenHelper().scaleX;
        screenHeight = AppManager.getInstance2().getScreenHelper().scaleY;
        layoutWidth = (int)(screenHeight * 0.7);
        contentWidth = (int)(screenWidth * 0.8);

        //layout dimensions
        int titleTextSize = (int)(screenWidth * 0.05);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
        titleTextView.setPadding(0, (int)(screenWidth * 0.02), 0, 0);
        titleTextView.setTextColor(getResources().getColor(R.color.HeaderMainTextColor));
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)titleTextView.getLayoutParams();
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        final RelativeLayout bgArea = (RelativeLayout) findViewById(R.id.BgArea);
        final int padding = (int)(contentWidth * 0.05);
        final RelativeLayout.LayoutParams bgAreaParams = new RelativeLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        bgAreaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bgAreaParams.addRule(RelativeLayout.BELOW, R.id.Title);
        bgAreaParams.topMargin = (int)(contentWidth * 0.05);
        bgArea.setLayoutParams(bgAreaParams);
        bgArea.setPadding(0, padding, 0, padding);        
        
        // gallery dimensions
        galleryHeight = (int)(contentWidth * 0.25);
        int minGalleryHeight = 25;
        if (galleryHeight < minGalleryHeight) {
            galleryHeight = minGalleryHeight;
        }
        final RelativeLayout.LayoutParams galleryLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, galleryHeight);
        galleryLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.GalleryLeftArrow);
        galleryLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.GalleryRightArrow);
        imageGallery.setLayoutParams(galleryLayoutParams);
        imageGallery.setSpacing((int)(galleryHeight * 0.15));

        // Each arrow is 0.6 of the gallery height (96 → 57) by 0.6 of the scaled arrow_left_normal
        // width. The top margin (96 - 57) / 2 = 19 centres it vertically beside the gallery.
        int arrowPlateSize = AppUtils.resourceScaledDimension(getResources(), true, R.drawable.arrow_left_normal, galleryHeight);
        int leftArrowHeight = (int)(galleryHeight * 0.6);
        int leftArrowWidth = (int)(arrowPlateSize * 0.6);
       	final RelativeLayout.LayoutParams leftArrowParams = new RelativeLayout.LayoutParams(leftArrowWidth, leftArrowHeight);
       	leftArrowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
       	leftArrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
       	leftArrowParams.setMargins(0, (galleryHeight - leftArrowHeight) / 2, 0, 0);
       	leftArrow.setLayoutParams(leftArrowParams);

       	// The right arrow reuses the left arrow's size and margin so the two match.
       	final RelativeLayout.LayoutParams rightArrowParams = new RelativeLayout.LayoutParams(leftArrowWidth, leftArrowHeight);
       	rightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
       	rightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
       	rightArrowParams.setMargins(0, (galleryHeight - leftArrowHeight) / 2, 0, 0);
       	rightArrow.setLayoutParams(rightArrowParams);
       	
        //1 //selected avatar image frame dimensions
        final int selectedImageSize = (int)(layoutWidth * 0.2);
        final RelativeLayout.LayoutParams bgImageParams = new  RelativeLayout.LayoutParams(selectedImageSize, selectedImageSize);
        bgImageParams.addRule(RelativeLayout.BELOW, R.id.GalleryImages);
        //1.1 position the image it will be centered horizontally
        bgImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bgImageParams.topMargin = (int)(contentWidth * 0.05);
        bgImageParams.bottomMargin = (int)(contentWidth * 0.03);
        myImageView.setLayoutParams(bgImageParams);
        if (myImageBackground==null) //generate image background
        	myImageBackground = AppUtils.createScaledDrawable(getResources(),R.drawable.my_image_bg, selectedImageSize, selectedImageSize);
        myImageView.setBackgroundDrawable(myImageBackground);

        //3 //the select button
        final Button selectButton = (Button)findViewById(R.id.SetProfileImageBtn);
        // 384 * 0.06 gives 23 px text; the width is 560 * 0.25 = 140, and the height is scaled
        // from button_select_screens to fit that width.
        int selectButtonTextSize = (int)(contentWidth * 0.06);
        int selectButtonWidth=(int)(layoutWidth * 0.25);
        int selectButtonHeight=AppUtils.resourceScaledDimension(getResources(), false, R.drawable.button_select_screens, selectButtonWidth);
        final RelativeLayout.LayoutParams selectButtonParams = new RelativeLayout.LayoutParams(selectButtonWidth, selectButtonHeight);
        selectButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        //3.1 position the button below the image 
        selectButtonParams.addRule(RelativeLayout.BELOW, R.id.MyImageBg);
        selectButton.setLayoutParams(selectButtonParams);
        selectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectButtonTextSize);
        selectButton.setPadding(0, 0, 0, 0);

        getBackButton();
        
        // 384 * 0.06 gives 23 px text and a 69 px tall facebook button with a 7 px top margin; the
        // width is scaled from btn_f_connect to fit that height.
        int fbTextSize = (int)(contentWidth * 0.06); 
        int fbHeight = (int)(fbTextSize * 3.0f);
        TextView fbTextView = (TextView)findViewById(R.id.FacebookDesc);
        fbTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fbTextSize);
        int fbWidth = AppUtils.resourceScaledDimension(getResources(),true,R.drawable.btn_f_connect,fbHeight);
        LinearLayout.LayoutParams facebookBtnParams = new LinearLayout.LayoutParams(fbWidth, fbHeight);
        facebookBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
        facebookBtnParams.setMargins(0, fbTextSize / 3, 0, 0);
        View imageButton = findViewById(R.id.BtnFacebook);
        imageButton.setLayoutParams(facebookBtnParams);
       
        Bitmap bg = AppManager.getInstance2().getLogoBitmap();
        final ImageView bgImage = (ImageView)findViewById(R.id.MainBg);
        // Without a logo bitmap, MainBg is set to GONE, so it takes no layout space.
        if (bg!=null)
        {
        	bgImage.setImageBitmap(bg);
        }
        else
        {
        	bgImage.setVisibility(View.GONE);
        }
	}

	public final void handleEvent(Event event) {
		// Only events of macro type 16 are handled, and they are treated as HTTP results; every
		// other type is ignored.
		int type = event.getMacroType2();
		switch (type) {
		case 16: {
			HttpEvent httpEvent = (HttpEvent)event;
			HttpBundle bundle = (HttpBundle)httpEvent.currentBundle;
			ResultState status = httpEvent.getState();
			switch(status) {
				case SUCCEEDED:
					// The payload is cast to Bitmap, the parser named in downloadFbImage. It is
					// stored before MESSAGE_UPDATE_AVATAR_IMAGE is posted, so the handler can read
					// it through getSelectedBitmap.
					selectedBitmap = (Bitmap)bundle.out.data;
					Message.obtain(handler,MESSAGE_UPDATE_AVATAR_IMAGE).sendToTarget();
					loadingImage=false;
					onComplete();
					return;
				default:
					// Any other state also clears loadingImage, so the loading state ends after a
					// failed download.
					loadingImage=false;
					onComplete();
					return;
			}
		}
		default:
			break;
		}
	}

	/**
	 * Downloads the profile image; the result is displayed once it arrives in handleEvent.
	 */
	public static void downloadFbImage(ImageSelectionActivity activity, String facebookUrl) {
		// The flag is set before the request, so completion callbacks that arrive before the
		// download ends are held back by onComplete.
		activity.loadingImage=true;
		activity.onError("Loading image");
		String url = AppUtils.buildProfileUrl();
		Object[] logArgs = {"downloadFbImage", "userUrl=", url};

		// The bitmap is parsed in memory and not saved. Enqueuing on the thread manager returns at
		// once, and the result comes later through handleEvent.
		HttpBundle bundle = new HttpBundle(url,
				activity, SaveMode.DONT_SAVE, BitmapParser.class);
		AppManager.getInstance2().getThreadManager().enqueue(bundle);
	}

	public static void callFinishIfRequested(ImageSelectionActivity activity) {
		activity.finishIfRequested();
	}
	
	/**
	 * Leaves the screen once the user asked to go back: settings mode simply finishes,
	 * first-time mode moves on to the next screen.
	 */
	private void finishIfRequested()
	{
		// Does nothing unless back was requested; settings mode closes, and first-time mode asks
		// AppManager to start the next screen with a ResponseHolder built on this activity.
		if (backRequested)
		{
			if (screenMode==SCREEN_MODE_SETTINGS) {
				finish();
			} else {
				ResponseHolder responseHolder = new ResponseHolder(this, this);
				AppManager.getInstance2().startScreen(responseHolder, false);
			}
		}
	}
	/**
	 * Reloads the avatar images list.
	 */
	public static void callLoadAvatars(ImageSelectionActivity activity) {
		activity.loadAvatars();
	}

	private void loadAvatars() {
    	// Clears the gallery first; the requested list comes back through handleData as
    	// LIST_AVATARS.
    	buildStatusMap();
		AppManager.getInstance2().getDialogManager().requestList("Avatars", -1, -1, -1, true,true);
	}

	/**
	 * Invoked upon arrow press, item click or selection of items. 
	 * Displays the image corresponding to the specified item in the <code>myImageView</code>
	 * if it is not the place-holder image.
	 * @param selection - the item index
	 */
	public static void onAvatarSelected(ImageSelectionActivity activity, int selection)
	{
		// The index is recorded even when the avatar is missing or its image is not loaded, so it
		// follows the gallery even when the preview does not change.
		activity.selectedIndex = selection;
		AvatarData avatar = (AvatarData)AvatarGalleryAdapter.getAvatars(activity.adapter).get(selection);
		if (avatar!=null)
		{
			Bitmap bitmap = (Bitmap)AvatarGalleryAdapter.getBitmapCache(activity.adapter).get(avatar.imageUrl);
			// A missing bitmap or the placeholder means the avatar image has not loaded yet, so
			// the preview stays as it was. A new preview clears pendingAvatarUpdate, and any
			// exception from showing it or logging the stat is logged, not rethrown.
			if (bitmap!=null && bitmap!=AvatarGalleryAdapter.getPlaceholder(activity.adapter))
			{
				try
				{
					activity.pendingAvatarUpdate=false;
					activity.myImageView.setImageBitmap(bitmap);
					AppManager.getInstance2().logStat(activity.activity,"NEW_AVATAR_PRESSED","AvatarId="+avatar.id);
				}
				catch(Exception e)
				{
					Logger2.logError(activity, e);
				}
			}
		}
	}

	@Override
	public final void handleResume() {
		super.handleResume();
		// Runs on every resume, so the avatar list is requested again each time the screen returns
		// to the foreground.
		loadAvatars();
	}

}
