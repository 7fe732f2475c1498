package alnovio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.GameActivity;
import com.telletia.farmslot.screens.PaymentMethodsActivity;

import java.util.ArrayList;

/**
 * Creates a dialog with in-game options
 */
public final class OptionsDialog extends Dialog implements AdapterView.OnItemClickListener
{
	/**
	 * In-game activity
	 */
	private GameActivity activity;

	/**
	 * ListView that holds the dialog items
	 */
	private ListView listView;

	/**
	 * Options adapter
	 * Responsible for what to display as rows
	 */
	private OptionsAdapter adapter;

	/**
	 * Dialog items, see OptionItem
	 */
	ArrayList items;

	/**
	 * Item's icon and text size
	 */
	int textSize, itemHeight, padding;

	/**
	 * X and Y positions of the dialog
	 */
	private int anchorX, anchorY;

	/**
	 * Constructor
	 * 
	 * @param _context
	 *            Current Context
	 * @param _anchorX
	 *            X position of the image button that was clicked for options
	 * @param _anchorY
	 *            Y position of the image button that was clicked for options
	 */
	public OptionsDialog(Context _context, int _anchorX, int _anchorY)
	{
		// The cast means the context must be a GameActivity, or construction throws
		// ClassCastException. The anchors are kept only for positioning in onCreate.
		super(_context, R.style.CustomDialogWithAnimation);
		this.activity = (GameActivity) _context;
		this.anchorX = _anchorX;
		this.anchorY = _anchorY;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Standard initialization of dialog
		super.onCreate(savedInstanceState);
		
		GameSettingsStore sett = AppManager.getInstance2().getStringTable();

		// Building the dialog items
		items = new ArrayList();
		// Exactly one help-type row comes first. HOW_TO is offered only when the session mode is 1
		// and a help URL exists; otherwise the row is HELP.
		if (activity.controller.getTableData2().mode == 1)
		{
			String helpUrl = AppManager.getInstance2().getStringTable()
					.openDatabase().helpUrl;
			if (helpUrl != null)
			{
				items.add(new OptionItem(this, loadIcon(158),
						sett.getTranslation("HOW_TO_JOIN"), OptionType.HOW_TO));
			}
			else
				items.add(new OptionItem(this, loadIcon(158),
						sett.getTranslation("HELP"), OptionType.HELP));
		}
		else
			items.add(new OptionItem(this, loadIcon(158),
					sett.getTranslation("HELP"), OptionType.HELP));

		// The order of adds is the display order, and onItemClick indexes items by list position,
		// so the two must stay aligned.
		items.add(new OptionItem(this, loadIcon(19),
				sett.getTranslation("GET_MORE_GOLD"), OptionType.BUY_GOLD));
		// The label and icon reflect the sound state at creation; the SOUND branch of onItemClick
		// refreshes them after a toggle.
		items.add(new OptionItem(this, getSoundIcon(), getSoundText(),
				OptionType.SOUND));
		items.add(new OptionItem(this, loadIcon(230),
				sett.getTranslation("PAYOUTS"), OptionType.PAYOUTS));

		AssetBitmapLoader bitmapLoader = AppManager.getInstance2()
				.getScreenHelper();
		// Sizes follow the scaled width and are truncated by the int cast, e.g. scaleX 1000 gives
		// textSize 45, itemHeight 50 and padding 20.
		int scaledWidth = bitmapLoader.scaleX;

		// Calculating item's drawable and text size
		textSize = (int) (scaledWidth * 0.045);
		itemHeight = (int) (scaledWidth * 0.05);
		padding = (int) (scaledWidth * 0.02);

		// Dialog initialization
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		setContentView(R.layout.options_dialog_layout);

		// The width is 30% of the screen's, e.g. scaleX 800 gives 240. With TOP|LEFT gravity, x =
		// anchorX - width places the dialog's right edge at the anchor; anchorX 1000 gives x 760.
		int width = (int) (scaledWidth * 0.3);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = width;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = anchorX - width;
		params.y = anchorY;
		// A zero dim amount leaves the game behind the dialog undimmed.
		params.dimAmount = 0f;

		// This lookup needs setContentView to have run first, or findViewById returns no list.
		listView = (ListView) findViewById(R.id.SettingsList);
		adapter = new OptionsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		LayoutAnimationController controller = new LayoutAnimationController(
				AnimationUtils.loadAnimation(activity,
						R.anim.dailog_animation));
		listView.setLayoutAnimation(controller);
	}

	/**
	 * Starting the layout animation on every start makes the rows animate each time the dialog is
	 * shown.
	 */
	@Override
	protected void onStart()
	{
		// The animation of the rows
		listView.startLayoutAnimation();
		super.onStart();
	}

	/**
	 * Loads the dialog item's icon according to the image ID
	 * 
	 * @param imageId
	 *            Image ID
	 * @return The loaded icon
	 */
	private static Drawable loadIcon(int imageId)
	{
		AssetBitmapLoader bitmapLoader = AppManager.getInstance2()
				.getScreenHelper();
		return bitmapLoader.getBitmapDrawable(imageId, false);
	}

	/**
	 * The icon shows the current state: 159 when sound is enabled, 160 otherwise.
	 */
	private static Drawable getSoundIcon()
	{
		int image = AppManager.getInstance2().getStringTable()
				.isSoundEnabled() ? 159
				: 160;
		AssetBitmapLoader bitmapLoader = AppManager.getInstance2()
				.getScreenHelper();
		return bitmapLoader.getBitmapDrawable(image, false);
	}

	/**
	 * The label names the action a tap will perform, so enabled sound shows SOUND_TEXT_OFF.
	 */
	private static String getSoundText()
	{
		GameSettingsStore sett = AppManager.getInstance2().getStringTable();
		return sett.isSoundEnabled() ? sett.getTranslation("SOUND_TEXT_OFF") : sett
				.getTranslation("SOUND_TEXT_ON");
	}

	/**
	 * Cleans up dialog items
	 */
	public void clearItems()
	{
		// Recycles item's drawable
		if (items != null)
		{
			// Every icon must be a BitmapDrawable, or the cast throws. A recycled bitmap cannot be
			// drawn again, so call this only once the rows are no longer shown.
			for (Object itemO : items)
			{
				OptionItem item = (OptionItem) itemO;
				((BitmapDrawable) item.icon).getBitmap().recycle();
			}

			// Emptying the list drops the adapter's count to 0.
			items.clear();
		}
	}

	/**
	 * The position indexes items directly. Every branch ends in dismiss below.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The click of every dialog item
		OptionItem selectedItem = (OptionItem) items.get(position);
		GameSettingsStore sett = AppManager.getInstance2().getStringTable();
		// The action that happens for every item click, according to type
		switch (selectedItem.type)
		{
		case HOW_TO:
			// The help URL is read again at click time rather than kept from onCreate.
			String helpUrl = AppManager.getInstance2().getStringTable()
					.openDatabase().helpUrl;
			WebDialog webDialog = new WebDialog(activity, helpUrl,
					sett.getTranslation("HOW_TO_JOIN"), null);
			HelpWebViewClient3 webViewClient = new HelpWebViewClient3(webDialog);
			webDialog.setClient(webViewClient);
			webDialog.show();
			break;
		case BUY_GOLD:
			AppManager.getInstance2().logStat(this, "optionsMenuSelected",
					"Action=BUY_CHIPS");
			Intent intent = new Intent(activity, PaymentMethodsActivity.class);
			intent.putExtra("Currency", 5);
			// The holder is marked done with code 2402 before being handed to launchScreen
			// together with the payment intent.
			ResponseHolder responseHolder = new ResponseHolder(activity,
					activity);
			responseHolder.done = true;
			responseHolder.code = 2402;
			AppManager.getInstance2().launchScreen(intent, responseHolder);
			break;
		case SOUND:
			// 0 turns sound off, 1 turns it on
			byte sound = (byte) (sett.isSoundEnabled() ? 0 : 1);
			// sound is the new state, 0 or 1, so the stat is logged as SOUND_FX_0 or SOUND_FX_1.
			AppManager.getInstance2().logStat(this, "TOGGLED_SOUND",
					"Action=SOUND_FX_" + sound, "Source=FROM_GAME");
			sett.setSoundEnabled(sound);
			// The same value goes to both sound and music, so one row controls both.
			sett.setMusicEnabled(sound);
			if (sound == 0)
				activity.resetCounters();
			else
				activity.buildStatusMap();
			// This must run after setSoundEnabled so the label and icon read the new state.
			selectedItem.label = getSoundText();
			selectedItem.icon = getSoundIcon();
			adapter.notifyDataSetChanged();
			break;
		case HELP:
			AppManager.getInstance2().logStat(this, "optionsMenuSelected",
					"Action=HELP");
			activity.showLoadingOrHelp();
			break;
		case PAYOUTS:
			AppManager.getInstance2().logStat(this, "optionsMenuSelected",
					"Action=ACTIVATE_PAYOUTS");
			// Payouts are shown when enabled and hidden otherwise.
			if (!activity.controller.winPanel.isVisible())
				activity.controller.collectWin();
			else
				activity.controller.collectIfReady();
			break;
		case STATS:
			AppManager.getInstance2().logStat(getContext(), "PLAYER_STATS",
					"Source=GAME");
			String resp = sett.getAccountId();
			AppManager.getInstance2().getDialogManager().requestPlayerInfo(resp);
			break;
		default:
			break;
		}

		// Closes the dialog when click is made on an item
		this.dismiss();
	}

	/**
	 * Menu closes the dialog and consumes the key. Other keys get default handling, where Back
	 * cancels because the dialog is cancelable.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;

		// If user clicks menu, closes the dialog by canceling itself
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			this.dismiss();
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);

		return result;
	}
}
