/*
 * Shows a small floating options dialog at a given screen position, listing menu items that buy
 * gold, open help, or toggle sound and vibration. onCreate builds a container holding an
 * OptionsListView, sizes and places the window from the screen scale, and calls subclass hooks for
 * resources, corner radii and background styling. Showing plays a layout animation, and hiding
 * swaps a hide animation into the same controller. Whether the menu is exiting is read back from
 * which animation is installed. The list view dismisses the menu when an exit animation ends, and
 * a flag lets dismiss through once per showing.
 */
package com.telletia.infra.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.game.GameGenActivity;
import com.telletia.infra.application.AppGenManager;

import alnovio.AssetBitmapLoader;
import alnovio.ServiceLocator;
import alnovio.DismissMenuTask;
import alnovio.CornerRadii;
import alnovio.MenuItem;
import alnovio.MenuAdapter2;
import alnovio.MenuOption;
import alnovio.MenuIcons;
import alnovio.AppUtils;
import alnovio.FeatureToggle;
import alnovio.ResponseHolder;
import alnovio.GameSessionBase;

import java.util.ArrayList;

public abstract class OptionsMenu extends Dialog implements AdapterView.OnItemClickListener{
	public GameGenActivity activity;
	
	private LinearLayout container;
	private OptionsListView listView;
	private Animation showAnimation;
	private Animation hideAnimation;
	private Runnable hideRunnable;
	private LayoutAnimationController layoutAnimation;
	/**
	 * onItemClick casts the entry at the clicked row position to MenuItem, so this list must hold
	 * MenuItem objects in the same order as the rows.
	 */
	public ArrayList options;
	/**
	 * Set by the first dismiss call and cleared in onStart.
	 */
	private boolean dismissing = false;
	private int menuPaddingLeft;
	/**
	 * These static getters return zero until onCreate has computed the paddings from the screen
	 * scale.
	 */
	public static int getMenuPaddingLeft(OptionsMenu menu) { return menu.menuPaddingLeft; }
	private int menuPaddingTop; 
	public static int getMenuPaddingTop(OptionsMenu menu) { return menu.menuPaddingTop; }
	private int menuSpacing;
	public static int getMenuSpacing(OptionsMenu menu) { return menu.menuSpacing; }
	
	private MenuAdapter2 adapter;
	
	private int posX;
	private int posY;
	
	public MenuIcons iconSet;
	
	/**
	 * The context is cast to GameGenActivity, so any other context fails here; posX and posY are
	 * only applied to the window in onCreate.
	 */
	public OptionsMenu(Context context, int posX, int posY) {
		super(context, R.style.CustomDialog);
		activity = (GameGenActivity)context;
		this.posX = posX;
		this.posY = posY;
	}
	
	/**
	 * ACTION_OUTSIDE only arrives because onCreate sets FLAG_WATCH_OUTSIDE_TOUCH; an outside tap
	 * starts the hide animation rather than closing the dialog at once.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			hideWithAnimation();
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclass setup runs before any view, adapter or background exists.
		initResources();
		AssetBitmapLoader srh = AppGenManager.getInstance().getScreenHelper();
		int sx = srh.scaleX;
		
		// All three sizes scale with the screen: sx = 800 gives 36 px left padding, 40 px top
		// padding and 16 px spacing.
		menuPaddingLeft = (int)(sx * 0.045);
		menuPaddingTop  = (int)(sx * 0.05);
		menuSpacing     = (int)(sx * 0.02);
		
		container = new LinearLayout(activity);
		container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		listView = new OptionsListView(activity);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		listView.setCacheColorHint(0);
		container.addView(listView);
		
		setContentView(container);
		
		LayoutParams params = getWindow().getAttributes();
		
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width follows the screen's. For example, sx = 800 gives a 240 px wide menu.
		params.width = (int) (sx * 0.300);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = posX;
		params.y = posY;
		params.dimAmount = 0.00f;
		// Plain assignment replaces any existing window flags. NOT_TOUCH_MODAL lets touches
		// outside the menu reach the windows behind it, while WATCH_OUTSIDE_TOUCH still reports
		// them to this dialog.
		params.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
					   LayoutParams.FLAG_NOT_TOUCH_MODAL;
		
		listView.setMenu(this);
		
		adapter = new MenuAdapter2(this, -1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		GradientDrawable shape = new GradientDrawable();
		CornerRadii cornerRadii = getCornerRadii();
		
		// GradientDrawable takes eight floats, an x and y radius per corner; each pair here
		// repeats one value, so every corner is a circular arc.
		shape.setCornerRadii(new float[] {cornerRadii.topLeft, cornerRadii.topLeft, cornerRadii.topRight, cornerRadii.topRight,
										  cornerRadii.bottomLeft, cornerRadii.bottomLeft, cornerRadii.bottomRight, cornerRadii.bottomRight});
		listView.setBackgroundDrawable(shape);
		// mutate() gives this drawable its own state, so the tint and style hooks below cannot
		// alter other drawables that share it.
		Drawable background = listView.getBackground().mutate();
		applyListStyle(background);
		applyBackgroundTint(background);
		
		GradientDrawable divShape = new GradientDrawable();
		divShape.setColor(0xFFFFFFFF);
		listView.setDivider(divShape);
		listView.setDividerHeight(2);
		container.setAnimationCacheEnabled(false);
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.dailog_animation);
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.dailog_animation_up);
		
		// One controller serves both showing and hiding; isExiting depends on the hide animation
		// being swapped into this same controller.
		layoutAnimation = new LayoutAnimationController(showAnimation);
		container.setLayoutAnimation(layoutAnimation);
		
		hideRunnable = new DismissMenuTask(this);
	}
	
	protected abstract void applyBackgroundTint(Drawable background);

	protected abstract void applyListStyle(Drawable background);
	
	protected abstract CornerRadii getCornerRadii();
	
	protected abstract void initResources();
	
	@Override
	protected void onStart() {
		super.onStart();
		// Clearing the flag and reinstalling the show animation lets a dialog that was shown again
		// be dismissed again, and makes isExiting false.
		dismissing = false;
		container.setVisibility(View.VISIBLE);
		layoutAnimation.setAnimation(showAnimation);
		container.startLayoutAnimation();
	}
	
	protected static Drawable getDrawableById(int resId) {
		return AppGenManager.getInstance().getScreenHelper().getBitmapDrawable(resId, false);
	}
	
	/**
	 * iconSet must be assigned before this runs; the normal icon marks sound on and the pressed
	 * icon marks it off.
	 */
	protected final Drawable getSoundIcon() {
		if (AppGenManager.getInstance().getSettings().isSoundEnabled()) {
			return iconSet.normalIcon;
		} else {
			return iconSet.pressedIcon;
		}
	}
	
	/**
	 * The label names what a tap will do: while sound is on it returns the SOUND_TEXT_OFF
	 * translation, and while sound is off SOUND_TEXT_ON.
	 */
	protected static String getSoundLabel() {
		GameSessionBase gs = AppGenManager.getInstance().getSettings();
		if (gs.isSoundEnabled()) {
			return gs.getTranslation("SOUND_TEXT_OFF");
		} else { 
			return gs.getTranslation("SOUND_TEXT_ON");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		MenuItem item = (MenuItem)options.get(pos);
		// Defaults to true, so BUY_GOLD, HELP and any option not handled below close the menu. The
		// two toggles set it false so the menu stays open and shows the refreshed row.
		boolean disable = true;
		
		AppGenManager appGenManager = AppGenManager.getInstance();
		GameSessionBase settings = appGenManager.getSettings(); 
		
		switch ((MenuOption) item.action) {
			case BUY_GOLD:
				appGenManager.logStat(this, "optionsMenuSelected", "Action=BUY_CHIPS");
				appGenManager.launchScreen(ServiceLocator.INSTANCE.getIntentFactory().createPrimaryIntent(activity), new ResponseHolder(activity));
				break;
			case HELP:
				appGenManager.logStat(this, "optionsMenuSelected", "Action=HELP");
				activity.showLoadingOrHelp();
				break;
			case SOUND:
				disable = false;
				// 1 when sound gets switched on, 0 when it gets switched off
				byte soundState = (byte) (settings.isSoundEnabled() ? 0 : 1);
				boolean isSoundEnabled = !settings.isSoundEnabled();
				appGenManager.logStat(this, "OPTIONS_MENU_ITEM_SELECTED", "Option=Sound" + (isSoundEnabled ? "On" : "Off"));
				appGenManager.logStat(null, "SOUND_STATE_CHANGED",
						"soundSelection=" + isSoundEnabled,
						"Screen=" + getClass().getSimpleName());
				// Sound and music share one state. For example, if sound was on, soundState is 0,
				// "Option=SoundOff" is logged, both are switched off and resetCounters runs.
				settings.setSoundEnabled(soundState);
				settings.setMusicEnabled(soundState);
				if (soundState != 0) {
					activity.buildStatusMap();
				} else {
					activity.resetCounters();
				}
				// Runs after the settings change, so the label and icon already reflect the new
				// state.
				item.label = getSoundLabel();
				item.icon = getSoundIcon();
				adapter.notifyDataSetChanged();
				break;
			case VIBRATION:
				disable = false;
				boolean vibrationEnabled = !AppUtils.isVibrationEnabled();
				appGenManager.logStat(this, "OPTIONS_MENU_ITEM_SELECTED", "Option=Vibration" + (vibrationEnabled ? "On" : "Off"));
				appGenManager.logStat(null, "VIBRATION_STATE_CHANGED",
						"vibSelection=" + vibrationEnabled,
						"Screen=" + getClass().getSimpleName());
				AppUtils.setVibrationEnabled(vibrationEnabled);
				GameSessionBase gs = AppGenManager.getInstance().getSettings();
				// The state is read back after setting it, so the row shows the stored value
				// rather than the locally computed one.
				item.label = AppUtils.isVibrationEnabled() ? gs.getTranslation("VIBRATION_TEXT_OFF") : gs.getTranslation("VIBRATION_TEXT_ON");
				item.icon = AppUtils.isVibrationEnabled() ? iconSet.normalIcon : iconSet.pressedIcon;
				adapter.notifyDataSetChanged();
				break;
		}
		
		if (disable) {
			hideWithAnimation();
		}
	}

	protected final void hideWithAnimation() {
		// Repeated taps, back presses or outside touches during the hide neither restart the
		// animation nor post the runnable a second time.
		if (!isExiting()) {
			layoutAnimation.setAnimation(hideAnimation);
			container.startLayoutAnimation();
			container.postDelayed(hideRunnable, 700);
		}
	}
	
	/**
	 * This is an identity check. It is true only between hideWithAnimation and the next onStart,
	 * and it needs onCreate to have built the container.
	 */
	final boolean isExiting() {
		return container.getLayoutAnimation().getAnimation() == hideAnimation;
	}
	
	@Override
	public void dismiss() {
		// dismiss can be reached more than once per hide, for example from the list view's
		// animation end; only the first call hides the container and closes the dialog.
		if (!dismissing) {
			dismissing = true;
			container.setVisibility(View.INVISIBLE);
			super.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		
		// Menu and back both start the animated hide instead of the default immediate close, and
		// the key is reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			hideWithAnimation();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		
		return consumed;
	}

	public static class OptionsListView extends ListView {
		private OptionsMenu menu;
		
		public OptionsListView(Context context) {
			super(context);
		}
		
		public OptionsListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public final void setMenu(OptionsMenu menu) {
			this.menu = menu;
		}
		
		@Override
		protected void onAnimationStart() {
			super.onAnimationStart();
		}
		
		@Override
		protected void onAnimationEnd() {
			// menu must have been set through setMenu before any animation ends; onCreate does
			// this before the first layout animation. Only the end of an exit animation dismisses
			// the menu.
			super.onAnimationEnd();
			if (menu.isExiting()) {
				menu.dismiss();
			}
		}
	}
}
