/*
 * Sizes and styles the views of a landscape login/register screen in proportion to the screen
 * dimensions supplied by the shared screen helper. startIfReady reads the width and height and
 * works out a top margin and two text sizes, storing them in fields. The other overridden setup
 * methods read those fields to build layout parameters, text sizes and backgrounds, so they expect
 * startIfReady to have run first. Sizes are plain pixel values, and most have a floor so that very
 * short screens still get readable text and buttons.
 */
package com.telletia.infra.activities;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;

import alnovio.AppUtils;
import alnovio.ScreenSize2;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;

public abstract class LoginRegisterLandscapeActivity extends LoginRegisterGenSkinActivity
{
	/**
	 * Pixel dimensions copied from the screen helper in startIfReady; every other size in this
	 * class is a fraction of one of them.
	 */
	private int screenWidth;
	private int screenHeight;
	private int topMargin;
	private int mainTextSize;
	private int smallTextSize;
	/**
	 * Pressed-state background for primaryButton, created again each time setupListeners runs.
	 */
	private StateBitmapDrawable buttonBackground;
	
	@Override
	protected final void startIfReady()
	{
		screenWidth = AppGenManager.getInstance().getScreenHelper().scaleX;
		screenHeight = AppGenManager.getInstance().getScreenHelper().scaleY;
		// With a height of 480 this gives a top margin of 9 pixels, which every stacked view
		// reuses.
		topMargin = (int) (0.02 * screenHeight);
		
		mainTextSize = (int) (0.055f * screenHeight);
		
		mainTextSize = mainTextSize > 16 ? mainTextSize : 16;
		
		ScreenSize2 sizeCategory = AppGenManager.getInstance().getScreenHelper().screenSize;
		
		// Small screens shrink the main text to 70% and apply the 16 pixel floor again. For a
		// height of 480, 0.055 gives 26 and 26 * 0.7 gives 18.
		switch (sizeCategory)
		{
			case SMALL:
				mainTextSize = (int) (mainTextSize * 0.7f);
				
				mainTextSize = mainTextSize > 16 ? mainTextSize : 16;
				
			default:
				break;
		}
		
		// Derived after any small-screen reduction and not floored. A main size of 18 gives 14,
		// and a main size of 26 gives 20.
		smallTextSize = (int) (mainTextSize * 0.8f);
	}
	
	@Override
	public final void onInitViews()
	{
		super.onInitViews();
	}
	
	@Override
	protected final void setupLayoutParams()
	{
		// With a height of 480 this gives 38 pixels, larger than mainTextSize.
		int titleFontSize = (int) (0.08f * screenHeight);
		
		titleFontSize = titleFontSize > 16 ? titleFontSize : 16;
		
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		rootParams.topMargin = topMargin;
		
		// These RelativeLayout rules only take effect if orLoginText's parent is a RelativeLayout
		// that also holds BtnFacebook.
		rootParams.addRule(RelativeLayout.BELOW, R.id.BtnFacebook);
		
		orLoginText.setLayoutParams(rootParams);
		
		// setFlags replaces all existing paint flags rather than adding to them.
		orLoginText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		
		orLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
		
		orLoginText.setTextColor(this.getResources().getColor(R.color.HeaderMainTextColor));
	}
	
	@Override
	protected final void setupFooter()
	{
		LoginRegisterLandscapeActivity.layoutFullWidth(topMargin, emailField, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		emailField.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
		
		emailField.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg_shape));
	}
	
	@Override
	protected final void setupSocialButtons()
	{
		LoginRegisterLandscapeActivity.layoutFullWidth(topMargin, titleText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
	}
	
	@Override
	protected final void setupExtras()
	{
		int buttonHeight = 20;
		
		skin = new StateBitmapDrawable(StateType.PRESSED, waitForProfileImage(), AppGenManager.getInstance().getScreenHelper().getBitmap(16, false));
		
		// For a height of 480, 0.13 gives 62, so buttonHeight becomes 62. Below 20 the default of
		// 20 is kept.
		int rawHeight = (int) (screenHeight * 0.13f);
		
		if (rawHeight >= 20)
		{
			buttonHeight = rawHeight;
		}
		
		// Width follows the button image's proportions at the chosen height
		int buttonWidth = AppUtils.scaleDimension(true, waitForProfileImage(), buttonHeight);
		
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		
		buttonParams.topMargin = topMargin;
		
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		facebookButton.setLayoutParams(buttonParams);
		
		facebookButton.setBackgroundDrawable(skin);
		
		// Only the left side is padded, by about a sixth of the width, and the text size is 43% of
		// the height: 26 pixels for a 62 pixel button.
		facebookButton.setPadding((int) (buttonWidth / 5.75), 0, 0, 0);
		
		facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (buttonHeight * 0.43f));
		
		facebookButton.setGravity(Gravity.CENTER);
	}
	
	@Override
	public void setupListeners()
	{
		int minHeight = 20;
		
		int buttonHeight = 0;
		// Used as both the text size and the horizontal padding. For a height of 480 the inner
		// cast gives 62, and 62 * 0.56 truncates to 34.
		int padden = (int) ((int) (screenHeight * 0.13f) * 0.56);
		
		int rawHeight = (int) (screenHeight * 0.14);
		
		buttonHeight = rawHeight >= minHeight ? rawHeight : 20;
		
		buttonBackground = new StateBitmapDrawable(StateType.PRESSED, 34, 33, true);
		
		primaryButton.setBackgroundDrawable(buttonBackground);
		
		primaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, padden);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight);
		
		buttonLayoutParams.topMargin = topMargin;
		buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		primaryButton.setLayoutParams(buttonLayoutParams);
		
		primaryButton.setPadding(padden, 0, padden, 0);
	}
	
	@Override
	protected final void setupTexts()
	{
		LoginRegisterLandscapeActivity.layoutFullWidth(topMargin, passwordField, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		passwordField.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
		
		passwordField.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg_shape));
	}
	
	@Override
	protected final void applyScreenMode()
	{
		Bitmap skinBitmap = this.showAccountSuggestions();
		
		ImageView bgImage = (ImageView) findViewById(R.id.MainBg);
		
		// With no bitmap the background view is removed from layout rather than left empty.
		if (skinBitmap != null)
		{
			bgImage.setImageBitmap(skinBitmap);
		}
		
		else
		{
			bgImage.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected final void setupInputFields()
	{
		final float TOP_MARGIN_FACTOR = 0.20f;
		final float WIDTH_FACTOR = 0.80f;
		final float HEIGHT_FACTOR = 0.98f;
		final int MIN_MARGIN_TOP = 20;
		
		ImageView scrollBackground = (ImageView) this.findViewById(R.id.ScrollBg);
		
		// This local value shadows the topMargin field and is used only for the scroll background.
		int topMargin = (int) (screenHeight * TOP_MARGIN_FACTOR);
		
		topMargin = topMargin >= MIN_MARGIN_TOP ? topMargin : MIN_MARGIN_TOP;
		
		final int WIDTH = (int) (screenWidth * WIDTH_FACTOR);
		
		// For an 800 x 480 screen: the margin is 96, the width is 640 and the height is 470 - 96 =
		// 374.
		final int HEIGHT = (int) (screenHeight * HEIGHT_FACTOR) - topMargin;
		
		RelativeLayout.LayoutParams scrollBackgroundParams = new RelativeLayout.LayoutParams(WIDTH, HEIGHT);
		
		scrollBackgroundParams.setMargins(0, topMargin, 0, 0);
		
		scrollBackgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		scrollBackground.setLayoutParams(scrollBackgroundParams);
	}
	
	@Override
	protected final void setupButtons()
	{
		/*
		 * Align the form to the top on small screens
		 */
		if (AppGenManager.getInstance().getScreenHelper().screenSize == ScreenSize2.SMALL)
		{
			LinearLayout customButtonsTable = (LinearLayout) findViewById(R.id.FormLinearLayout);
			
			// The cast assumes FormLinearLayout sits inside a FrameLayout; any other parent would
			// throw ClassCastException.
			FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) customButtonsTable.getLayoutParams();
			
			frameParams.gravity = Gravity.TOP;
			
			customButtonsTable.setLayoutParams(frameParams);
		}
	}
	
	@Override
	protected final void setupColors()
	{
		layoutFullWidth(topMargin, forgotPasswordButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		forgotPasswordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
	}
	
	@Override
	protected final void setupSizes()
	{
		// The screen name field is sized only in this screen mode; in other modes it keeps
		// whatever layout it already has.
		if (screenMode == 1)
		{
			layoutFullWidth(topMargin, screenNameField, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			screenNameField.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
		}
	}
	
	@Override
	protected final void setupFonts()
	{
		layoutFullWidth(topMargin, noteText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// This is the same 80% as smallTextSize but with a 16 pixel floor. A main size of 18 gives
		// 14, which is raised to 16.
		int temp = (int) (mainTextSize * 0.8f);
		int fontSize = temp > 16 ? temp : 16;
		
		noteText.setGravity(Gravity.CENTER);
		noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}
	
	/**
	 * Replaces the view's layout parameters outright, so any earlier margins or gravity are lost.
	 * The view's parent must be a LinearLayout for these parameters to apply.
	 */
	private static void layoutFullWidth(int topMargin, View v, int fullWidth, int height)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fullWidth, height);
		
		params.topMargin = topMargin;
		
		v.setLayoutParams(params);
	}
}
