/*
 * Shows the video poker coin value picker. Each resume plays a sound and asks the protocol for
 * coin values. When the list arrives through handleData, the array is stored and one download per
 * coin value is queued. A spinner turns while that queue runs; handleEvent then either reveals the
 * list background, wheel and OK button on completion, or shows an exit popup on failure. A
 * table-data reply launches GameActivity, and several fields are shared with other classes through
 * static accessors that take the activity.
 */
package com.telletia.videopoker.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.ui.components.PopUpGenData;
import com.telletia.videopoker.protocol.dataobjects.CoinValueData;
import com.telletia.videopoker.protocol.dataobjects.CoinValuesList;

import alnovio.AssetBitmapLoader;
import alnovio.BitmapParser;
import alnovio.CategoryAdapter;
import alnovio.DownloadEvent;
import alnovio.DownloadState;
import alnovio.Event;
import alnovio.EventHandler;
import alnovio.FinishActivityHandler;
import alnovio.GameMessageType2;
import alnovio.GameSessionBase;
import alnovio.HttpBundle;
import alnovio.OkButtonListener;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.RequestQueue;
import alnovio.ResponseHolder;
import alnovio.SaveMode;
import alnovio.SoundManager;
import alnovio.SoundRequest;
import alnovio.SoundType;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;
import alnovio.VideoPokerProtocol;
import alnovio.WheelScrollListener;

import kankan.wheel.widget.WheelView;

public class SelectCategoryActivity extends AppGenActivity implements EventHandler {
	
	/** Button of the activity */
	private Button okButton;
	
	private WheelView categoryWheel;

	/**
	 * Stays null until the first coin value list arrives in onGettingCoinValuesList, so
	 * getCoinValues returns null before then.
	 */
	private CoinValueData[] coinValues;

	/**
	 * Reset to 0 in setupContent; other classes change it only through setSelectedIndex.
	 */
	private int selectedIndex;
	
	private int listItemHeight;

	private ImageView progressBar;

	/**
	 * Created on the first handleResume and reused on every later resume.
	 */
	private SoundRequest	changeRoomSound;
	
	/**
	 * Taken from a bitmap's size, not from the display; they size the coin selection layout and
	 * scale the title and the OK button.
	 */
	private int screenHeight;
	private int screenWidth;
	private int listHeight;

	private View listBackground;

	@Override
	protected final void setupContent() {
		// The screen dimensions come from this bitmap, so it is loaded before any size below is
		// computed.
		AssetBitmapLoader screenHelper = AppGenManager.getInstance().getScreenHelper();
		
		Bitmap bitmap = screenHelper.getBitmap(120, false);
		screenHeight = bitmap.getHeight();
		screenWidth = bitmap.getWidth();
		
		setContentView(R.layout.select_category);

		((ImageView) findViewById(R.id.MainBg)).setImageDrawable(AppGenManager.getInstance().getScreenHelper()
				.getBitmapDrawable(134, false));
		
		progressBar = ((ImageView) findViewById(R.id.progressBar));
		Animation anim = (Animation) AnimationUtils.loadAnimation(this, R.anim.rotate_indeterminate);
		// Repeats forever so the spinner keeps turning until onDownloadComplete hides it and
		// clears the animation.
		anim.setRepeatCount(Animation.INFINITE);
		progressBar.startAnimation(anim);
		
		View auxView = findViewById(R.id.CoinSelectionLayout);

		auxView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		
		ViewGroup.LayoutParams mainLayoutParams = auxView.getLayoutParams();
		mainLayoutParams.height = screenHeight;
		mainLayoutParams.width = screenWidth;
		
		selectedIndex = 0;
		// Scrolling vertical wheel
		categoryWheel = (WheelView) findViewById(R.id.categories);
		categoryWheel.a(3);
		categoryWheel.a(new CategoryAdapter(SelectCategoryActivity.this));

		// set scrolling listener
		categoryWheel.a(new WheelScrollListener(SelectCategoryActivity.this));
		
		// Set title size
		TextView title = (TextView) findViewById(R.id.title);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
		// Title margin and text size are both 10% of screenHeight, so a height of 800 gives an
		// 80px top margin and 80px text.
		layoutParams.topMargin = (int)(screenHeight*0.1);
		title.setText(AppGenManager.getInstance().getSettings().getTranslation("VDO_SELECT_COIN"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(screenHeight*0.1));
		
        //Set coins selection space background size
		
		mainLayoutParams = auxView.getLayoutParams();
		mainLayoutParams.height = screenHeight;
		mainLayoutParams.width = screenWidth;
	
		//set list background size
		bitmap = screenHelper.getBitmap(146, false);
		// Each wheel row is 28% of the list background bitmap height, so a 500px bitmap gives
		// 140px rows.
		listItemHeight = (int)(bitmap.getHeight()*0.28);
		
		listBackground = findViewById(R.id.ListBg);
		mainLayoutParams = listBackground.getLayoutParams();
		listHeight = bitmap.getHeight();
		mainLayoutParams.height = listHeight;
		mainLayoutParams.width = bitmap.getWidth();

		Drawable backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
		listBackground.setBackgroundDrawable(backgroundDrawable);
	
		// The wheel gets 4.5% of screenHeight above and below, 36px when the height is 800.
		int topMargin = (int)(screenHeight*0.045);
		
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) categoryWheel.getLayoutParams();
		params.height = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
		params.setMargins(0, topMargin, 0, topMargin);
		
		GameSessionBase settings = AppGenManager.getInstance().getSettings();
		
		okButton = ((Button) findViewById(R.id.okButton));
		
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) okButton.getLayoutParams();
				
		StateBitmapDrawable okButtonBackgroundDrawable = new StateBitmapDrawable(StateType.PRESSED, 143, 142, false);
		// The button sits in the space left below the list: with screenHeight 800 and listHeight
		// 500 the gap is 150, and a 50px button bitmap gives a bottom margin of (150-50)*0.8 = 80;
		// a button taller than the gap gives a negative margin.
		int buttonMarginFromBottom = (screenHeight - listHeight)/2;
		margin.bottomMargin = (int) ((buttonMarginFromBottom - okButtonBackgroundDrawable.getBitmapHeight())*0.8);
		okButton.setBackgroundDrawable(okButtonBackgroundDrawable);
		okButton.setOnClickListener(new OkButtonListener(SelectCategoryActivity.this));
		okButton.setText(settings.getTranslation("BUTTON_OK"));
		// Text is half the button bitmap height, 25px for a 50px bitmap.
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(okButtonBackgroundDrawable.getBitmapHeight()*0.5));
	}

	@Override
	public final void handleCreate(Bundle savedInstanceState) {
		// Volume keys on this screen adjust the music stream; this is set before the superclass
		// create runs.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.handleCreate(savedInstanceState);
	}
	
	@Override
	public final void handleResume() {
		if (changeRoomSound == null) {
			changeRoomSound = new SoundRequest(R.raw.change_room, SoundType.SOUND_EFFECT);
		}
		SoundManager.instance.play(changeRoomSound);
		// The list is requested on every resume, so each return to this screen leads to a fresh
		// download round once the reply arrives.
		VideoPokerProtocol.getInstance().requestCoinValues();
		super.handleResume();
	}

	@Override
	public void onBackPressed() {
		activity.finish();
		super.onBackPressed();
	}

	@Override
	public final boolean handleData(DataObject itemObject) {
		boolean res = false;
		ProtocolMessage2 header = itemObject.getHeader();
		
		// Replies with status 0 carry a ProtocolMessageType and replies with status 20 a
		// GameMessageType2, so the header type is cast to match the status.
		if (header.getStatus() == 0) {
			ProtocolMessageType type = (ProtocolMessageType)header.type;
			
			switch (type) {
				case TABLE_DATA:
					ResponseHolder responseHolder = new ResponseHolder(activity, activity);
					// The holder is marked pending before GameActivity is launched with it.
					responseHolder.pending = true;
					
					Intent intent = new Intent(activity, GameActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					AppGenManager.getInstance().launchScreen(intent, responseHolder);
					
					res = true;
					break;					
				case INIT:
					// An INIT reply makes this screen request the coin values again.
					VideoPokerProtocol.getInstance().requestCoinValues();
					break;
				default:
					break;
			}

		} else if (header.getStatus() == 20) {
			GameMessageType2 type = (GameMessageType2)header.type;
			
			switch (type) {
				case LIST_COIN_VALUES:
					CoinValuesList coinsList = (CoinValuesList)itemObject;
					
					onGettingCoinValuesList(coinsList);
					
					res = true;
					break;
				default:
					break;
			}
		}
		
		// Only messages not handled above reach the superclass, so it never sees TABLE_DATA or
		// coin value lists.
		if (!res) {
			// pass the object to super
			if (super.handleData(itemObject)) {
				res = true;
			}
		}
		return res;
	}

	private void onGettingCoinValuesList(CoinValuesList coinsList) {
		// The elements must be a CoinValueData array at run time, or this cast throws
		// ClassCastException.
		coinValues = (CoinValueData[])coinsList.getElements();
		buildStatusMap();
	}

	/** Downloads the payout data of every coin value before the list is shown. */
	private void buildStatusMap() {
		String baseUrl = AppGenManager.getInstance().getSettings().getGameSettings().videoPokerDownloadBaseUrl;
		int currentVersion = AppGenManager.getInstance().getSettings().getGameSettings().videoPokerDownloadVersion;
		categoryWheel.a(false);
		
		RequestQueue queue = new RequestQueue();
		// One bundle per coin value in the same order; an empty list gives an empty array.
		final HttpBundle[] bundles = new HttpBundle[coinValues.length];
		
		for (int i = 0; i < coinValues.length; i++) {
			// Plain string concatenation, so no separator is inserted between the base URL and
			// payoutUrl.
			final String requestString = baseUrl + coinValues[i].payoutUrl;
			
			bundles[i] = new HttpBundle(requestString, null, SaveMode.SAVE_TO_DB, BitmapParser.class);
			bundles[i].createNewInstance = false;
			// Each download is tagged with its coin's id.
			bundles[i].setIdentity(coinValues[i].coinValueId);
		}
		
		// Both listeners are added before enqueue, so this activity is already registered when the
		// queue reports COMPLETE or FAILURE to handleEvent.
		queue.addListener(DownloadState.COMPLETE, this);
		queue.addListener(DownloadState.FAILURE, this);
		
		queue.enqueue(null, currentVersion, bundles);	
	}

	@Override
	public final void handleEvent(Event event) {
		// Only macro type 17 events are acted on, and of those only the FAILURE and COMPLETE
		// download states.
		switch (event.getMacroType2()) {
			case 17:
				DownloadEvent downloadEvent = (DownloadEvent)event;
				switch (downloadEvent.getState()) {
				case FAILURE:
					onFailure();
					break;
				case COMPLETE:
					onDownloadComplete();
					break;
				default:
					break;
				}
				break;
			default:
				break;
		}
	}

	private void onDownloadComplete() {
		// The spinner is hidden and its animation dropped, and only then are the list background,
		// wheel and OK button shown.
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setAnimation(null);
		listBackground.setVisibility(View.VISIBLE);
		categoryWheel.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
	}

	private void onFailure() {
		// The popup's single button and its buttonType share one FinishActivityHandler bound to
		// this activity, labelled with the translated exit text.
		PopUpGenData popupData = new PopUpGenData();
		GameSessionBase settings = AppGenManager.getInstance().getSettings();

		popupData.title = settings.getTranslation("FAILED_TEXT");
		FinishActivityHandler buttonType = new FinishActivityHandler(SelectCategoryActivity.this); 
		ButtonGenData buttonData = new ButtonGenData(buttonType, settings.getTranslation("BUTTON_EXIT"), null);
		popupData.buttonType = buttonType;
		popupData.setButtons(buttonData);
	
		showPopUp(popupData);
	}

	@Override
	public final void onError(String error) {
	}

/*****************************************
 * GETTERS AND SETTERS
 *****************************************/
	 
	public static CoinValueData[] getCoinValues(SelectCategoryActivity activity){
		// Returns the field itself rather than a copy.
		return activity.coinValues;
	}

	public static void setSelectedIndex(SelectCategoryActivity activity, int newVal){
		activity.selectedIndex = newVal;
	}

	public static int getSelectedIndex(SelectCategoryActivity activity){
		return activity.selectedIndex;
	}
	
	public static SoundRequest getChangeRoomSound(SelectCategoryActivity activity) {
		return ((SelectCategoryActivity) activity).changeRoomSound;
	}

	public static int getListItemHeight(SelectCategoryActivity activity) {
		return activity.listItemHeight;
	}

}
