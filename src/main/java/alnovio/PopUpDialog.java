package alnovio;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.ui.components.PopUpGenData;

/**
 * Base pop-up: onCreate builds the views from data, and subclasses supply styling and resource
 * ids.
 */
public abstract class PopUpDialog extends BaseDialog implements EventHandler {

	// data of the pop up
	protected PopUpGenData data;

	// PADDING SIZE
	protected int verticalPadding;
	protected int horizontalPadding;
	// DIALOG SIZE
	protected int dialogHeight;
	protected int dialogWidth;

	/**
	 * Set in onStop; a remote icon that arrives after that is recycled at once.
	 */
	private boolean dismissed = false;
	protected int screenWidth;
	protected int screenHeight;

	// icon ID
	protected int iconId;
	// icon
	protected Bitmap iconBitmap;
	protected ImageView icon;

	// button ID
	protected int button1Id;
	protected int button1PressedId;
	protected int button2Id;
	protected int button2PressedId;
	protected StateBitmapDrawable button1Background;
	protected StateBitmapDrawable button2Background;

	// close button ID
	protected int closeButtonId;

	// background id
	protected int backgroundId;
	protected Bitmap background;

	protected RelativeLayout mainLayout; // layout of the whole screen
	private Bitmap closeBitmap;
	protected AppGenActivity activity; // activity who open the PopUpDialog

	protected abstract void styleDescription(TextView desc);

	protected abstract void styleSecondButton(Button secondBtn);

	protected abstract void styleFirstButton(Button firstBtn);

	protected abstract void styleSubTitle(TextView subView);

	protected abstract void styleSubText(TextView subTextView);

	protected abstract void styleTitle(TextView title);

	protected abstract void configureResources();

	protected abstract void positionCloseButton(Button button);

	protected abstract void configureIcon();

	@Override
	public final DataObject getData() {
		return data;
	}

	/**
	 * create new pop up
	 * 
	 * @param activity2
	 *            the activity that opens the pop up
	 * @param data2
	 *            the data object of the current pop up
	 */
	public PopUpDialog(AppGenActivity activity2, PopUpGenData data2) {
		super(activity2, R.style.CustomDialog);

		this.data = data2;
		this.activity = activity2;
	}

	/*
	 * receives the remote icon once it has been downloaded
	 */
	@Override
	public final void handleEvent(Event event) {
		// Only a successful HTTP result is used; other events and states are ignored.
		switch (event.getMacroType2()) {
		case 16: // HTTP event
			HttpEvent httpEvent = (HttpEvent) event;

			switch (httpEvent.getState()) {
			case SUCCEEDED:
				// receive picture from the remote server
				iconBitmap = (Bitmap) ((HttpBundle) httpEvent.currentBundle).out.data;
				icon.setImageBitmap(iconBitmap);
				// After a stop the release task may already have run, so the late bitmap is freed
				// here.
				if (dismissed) {
					recycleIcon();
				}
				break;
			}
		}
	}

	/*
	 * floating window when user presses the back button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true so the search key counts as handled without reaching super.
		boolean handled = true;

		// the search key is consumed
		if (event.getKeyCode() != KeyEvent.KEYCODE_SEARCH) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Back counts as an answer: it marks the pop-up shown, runs the back handler or
				// else the second button's action, and dismisses; super still gets the key.
				data.shown = true;
				// if there is a button type
				if (data.buttonType != null) {
					data.buttonType.executeNow();
					this.dismiss();
				} else {
					handleButton(data.initPattern());
					this.dismiss();
				}
			}

			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * 
	 * call when any of the buttons is pressed
	 */
	public boolean handleButton(ButtonGenData button) {
		// Returns false for a null button or when no action resolves.
		boolean handled = false;
		if (button != null) {
			BooleanTask action = button.resolveAction(activity);
			if (action != null) {
				handled = action.executeNow();
			}
		}
		return handled;
	}

	// recycles the icon only if it was downloaded from a url
	protected final void recycleIcon() {
		// if a picture has been loading we have to recycle the bitmap(image)
		if (data.imageUrl != null && iconBitmap != null) {
			// Only icons loaded from a URL are recycled here; asset icons go through
			// recycleBitmaps.
			iconBitmap.recycle();
			iconBitmap = null;
		}
	}

	/*
	 * Realise all the resources by the items
	 */
	protected final void recycleBitmaps() {
		if (background != null) {
			background.recycle();
			background = null;
		}

		if (iconBitmap != null) {
			iconBitmap.recycle();
		}

		if (button1Background != null) {
			button1Background.recycleBitmaps();
			button1Background = null;
		}
		if (button2Background != null) {
			button2Background.recycleBitmaps();
			button2Background = null;
		}
		if (closeBitmap != null) {
			closeBitmap.recycle();
			closeBitmap = null;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// volume of the game control
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The order matters: the content view comes first so findViewById works, then
		// configureResources so ids exist before the background, icon and buttons load.
		if (data != null) // data not null
		{

			// init the view of the pop up
			initViews();
			/*
			 * set the right resource by the type and decide which buttons will be shown
			 */
			configureResources();

			// set the main view background
			initMainLayout();

			// init the Title(if id not null)
			TextView title = (TextView) findViewById(R.id.Title);
			if (data.title != null) {
				styleTitle(title);
			} else {
				title.setVisibility(View.GONE);
			}

			// init the subtitle(if id not null)
			TextView subTitle = (TextView) findViewById(R.id.SubTitle);
			if (data.subtitle != null) {
				styleSubTitle(subTitle);
			} else {
				subTitle.setVisibility(View.GONE);
			}

			// init the description(if id not null)
			TextView desc = (TextView) findViewById(R.id.Desc);
			if (data.text != null) {
				styleDescription(desc);
			} else {
				desc.setVisibility(View.GONE);
			}

			// init the subtext(if id not null)
			TextView subText = (TextView) findViewById(R.id.SubText);
			// SubText is the only view checked for null, so the layout may leave it out.
			if (subText != null)
			{
				if (data.subText != null) {
					styleSubText(subText);
				} else {
					subText.setVisibility(View.GONE);
				}
			}

			// init the icon
			icon = (ImageView) findViewById(R.id.Icon);
			if (data.imageUrl != null) {

				// The icon downloads in the background; configureIcon sizes the view now, and
				// handleEvent sets the bitmap when it arrives.
				HttpBundle bundle = new HttpBundle(data.imageUrl, this, SaveMode.DONT_SAVE, BitmapParser.class);
				AppGenManager.getInstance().getThreadManager().enqueue(bundle);
				configureIcon();
			} else if (iconId >= 0) {

				AssetBitmapLoader settings = AppGenManager.getInstance().getScreenHelper();
				iconBitmap = settings.getBitmap(iconId, false);
				configureIcon();
			} else {
				icon.setVisibility(View.GONE);
			}

			// inti the background of the buttons if the state null create new
			// Bitmap Drawable
			if (button1Background == null)
				button1Background = new StateBitmapDrawable(StateType.PRESSED, button1Id, button1PressedId, false);
			// Button backgrounds are built once and kept across later creates until recycled.
			if (button2Background == null)
				button2Background = new StateBitmapDrawable(StateType.PRESSED, button2Id, button2PressedId, false);

			// inti the first button(if id not null)
			if (data.getFirstButton() != null) {
				Button btn1 = (Button) findViewById(R.id.button1);
				// style the first button
				styleFirstButton(btn1);
				btn1.setText(data.getFirstButton().text);
				btn1.setBackgroundDrawable(button1Background);
				btn1.setOnClickListener(new FirstButtonListener(this));
			} else {
				findViewById(R.id.button1).setVisibility(View.GONE);
			}

			// init the second button(if id not null)
			if (data.initPattern() != null) {
				Button btn2 = (Button) findViewById(R.id.button2);
				// style the second button
				styleSecondButton(btn2);
				btn2.setText(data.initPattern().text);

				btn2.setBackgroundDrawable(button2Background);
				btn2.setOnClickListener(new SecondButtonListener(this));
			} else {
				findViewById(R.id.button2).setVisibility(View.GONE);

			}

			// init the close button
			initCloseButton();
		} // if data not null
	}

	@Override
	public void onStop() {
		super.onStop();

		// post the task which releases all the resources
		Handler h = AppGenManager.getInstance().handler;
		// Bitmaps are freed in a posted task, after the current stop handling finishes.
		h.post(new ReleaseTask(this));

		dismissed = true;

	}

	/*
	 * the background is set by the pop up type
	 */
	protected void initMainLayout() {
		mainLayout = (RelativeLayout) findViewById(R.id.MainLayout);

		AssetBitmapLoader settings = AppGenManager.getInstance().getScreenHelper();

		// if the image is not loaded yet
		if (background == null && backgroundId >= 0) {
			// Loaded once per dialog, and only for a non-negative id.
			background = settings.getBitmap(backgroundId, false);
		}

		mainLayout.setBackgroundDrawable(new BitmapDrawable(background));
	}

	/*
	 * close button of the pop up which is chosen by the pop up type
	 */
	protected void initCloseButton() {
		Button btn = (Button) findViewById(R.id.CloseBtn);
		// The close button is positioned only when its bitmap is first loaded.
		if (closeBitmap == null && closeButtonId >= 0) {
			closeBitmap = AppGenManager.getInstance().getScreenHelper().getBitmap(closeButtonId, false);
			this.positionCloseButton(btn);
		}

		btn.setBackgroundDrawable(new BitmapDrawable(closeBitmap));
		btn.setOnClickListener(new CloseButtonListener(this));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.dialog_layout);
	}
}
