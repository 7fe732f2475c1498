/*
 * Sizes and styles the welcome widgets for landscape from the scaled screen dimensions.
 * setupLayoutSizes derives row and button heights from screen height and widths through
 * AppUtils.scaleDimension using bitmap 15, and builds layout params for the Facebook button plus
 * one shared params object for the guest and login buttons. The guest and login buttons share one
 * text size that is computed once. The Facebook button's pressed-state drawable is stored in
 * backgroundDrawable so the parent can recycle it.
 */
package com.telletia.infra.activities;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;

import alnovio.AppUtils;
import alnovio.ScreenSize2;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;

/**
 * The Class WelcomeLandscapeActivity.
 */
public abstract class WelcomeLandscapeActivity extends WelcomeGenSkinActivity {
    
    @Override
    protected final void setupLayoutSizes() {
        // For a scaleY of 480, rowHeight is 91 (from 91.2), buttonHeight is 52 (from 52.78) and
        // each top margin is 24; for a scaleY of 80, the values 15 and 11 are raised to the floors
        // of 20 and 15.
        int screenHeight = AppGenManager.getInstance().getScreenHelper().scaleY;
        rowHeight = (int) (screenHeight*0.19);
        rowHeight = rowHeight < 20 ? 20: rowHeight;
        // Without Facebook, buttons take the full row height instead of 58% of it.
        if (AppGenManager.getInstance().getSettings().getGameSettings().facebookActive ==false){
            buttonHeight = rowHeight;
        }else{
            buttonHeight = (int) (rowHeight*0.58);
            buttonHeight = buttonHeight < 15 ? 15: buttonHeight;
        }
        // Both widths come from the same bitmap 15 that also backs the Facebook button's normal
        // state, at the row height and at the button height.
        rowWidth = AppUtils.scaleDimension(true, AppGenManager.getInstance().getScreenHelper().getBitmap(15,false), rowHeight);
        buttonWidth = AppUtils.scaleDimension(true, AppGenManager.getInstance().getScreenHelper().getBitmap(15,false), buttonHeight);
        facebookLayoutParams = new LinearLayout.LayoutParams(rowWidth, rowHeight);
        facebookLayoutParams.topMargin = (int) (screenHeight*0.05f);
        // A single params object is reused by both the guest and login buttons.
        guestLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        guestLayoutParams.topMargin = (int) (screenHeight*0.05f);
    }
    
    @Override
    protected final void setupMainBackground() {
        Bitmap bitmap = getMainBackgroundBitmap();
        ImageView fl = (ImageView) findViewById(R.id.MainBg);
        // A missing bitmap hides the image view instead of leaving it empty.
        if (bitmap!=null){
            fl.setImageBitmap(bitmap);
        }else{
            fl.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void setupScrollBackground() {
        final ImageView scroller = (ImageView) findViewById(R.id.ScrollBg);
        Integer buttonBgColor = -1;
        if (buttonBgColor!=-1){
            int screenWidth = AppGenManager.getInstance().getScreenHelper().scaleX;
            int screenHeight = AppGenManager.getInstance().getScreenHelper().scaleY;
            int scrollWidth = (int) (screenWidth * 0.75f);
            int scrollHeight = (int) (screenHeight * 0.86f);
            if (buttonBgColor!=null){
                scroller.setBackgroundColor(buttonBgColor);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scrollWidth,scrollHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            scroller.setLayoutParams(params);
        }else{
            scroller.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void setupFacebookButton() {
        // Kept in the inherited field so that releaseResources recycles bitmaps 15 and 16.
        backgroundDrawable = new StateBitmapDrawable(StateType.PRESSED, AppGenManager.getInstance().getScreenHelper().getBitmap(15,false), AppGenManager.getInstance().getScreenHelper().getBitmap(16,false));
        facebookButton.setLayoutParams(facebookLayoutParams);
        facebookButton.setBackgroundDrawable(backgroundDrawable);
        // Left padding is a fifth of the row width, for example 60 px for a 300 px row, with the
        // text aligned left and vertically centered.
        facebookButton.setPadding(rowWidth/5, 0, 0, 0); 
        facebookButton.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        AppUtils.fitTextToWidth(facebookButton);

        facebookButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
    }
    
    @Override
    protected final void setupPostFbText() {
        // In landscape the pre-Facebook text is always hidden, even when Facebook is active.
        preFbText.setVisibility(View.GONE);
        // The existing params are edited in place, and the cast assumes the text sits inside a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) postFbText.getLayoutParams();
        params.topMargin = 0;
        postFbText.setText(AppGenManager.getInstance().getSettings().getTranslation("POST_FB_LOGIN_TEXT"));
        // Text is 30% of the row height, for example 27 px for a 91 px row.
        postFbText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (rowHeight *0.3f));
    }

    
    private LinearLayout.LayoutParams facebookLayoutParams;
    private LinearLayout.LayoutParams guestLayoutParams;
    /**
     * A value of 0 means not computed yet; the guest setup runs first, fills it from the longer of
     * the two translated labels, and the login button reuses it.
     */
    private float textSize;

    @Override
    protected final void setupGuestButton() {
        guestButton.setLayoutParams(guestLayoutParams);
        guestButton.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, 37, 36, true));
        guestButton.setPadding(buttonWidth/5, 0, 0, 0); 
        if (textSize==0){
            String longer = AppGenManager.getInstance().getSettings().getTranslation("PLAY_AS_GUEST");
            String shorter = AppGenManager.getInstance().getSettings().getTranslation("DRAGON_PLAY_SIGN_IN");
            textSize = AppUtils.fitTextToLongest(guestButton, new String[] {longer,shorter});
        }
        guestButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        guestButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
    }

    @Override
    protected final void setupLoginButton() {
        int screenHeight = AppGenManager.getInstance().getScreenHelper().scaleY;
        ScreenSize2 screenSize = AppGenManager.getInstance().getScreenHelper().screenSize;
        // every screen size uses the shared guest button layout
        switch (screenSize) {
        default:
            break;
        }

        // The same params instance as the guest button, so both get identical size and top margin.
        loginButton.setLayoutParams(guestLayoutParams);
        loginButton.setBackgroundDrawable(new StateBitmapDrawable(StateType.PRESSED, 26, 25, true));
        loginButton.setPadding(buttonWidth/5, 0, 0, 0); 
        if (textSize==0){
            String longer = AppGenManager.getInstance().getSettings().getTranslation("PLAY_AS_GUEST");
            String shorter = AppGenManager.getInstance().getSettings().getTranslation("DRAGON_PLAY_SIGN_IN");
            textSize = AppUtils.fitTextToLongest(loginButton, new String[] {longer,shorter});
        }
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        loginButton.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
    }

    @Override
    protected final void setupFormLayout() {
        int screenWidth = AppGenManager.getInstance().getScreenHelper().scaleX;
        // Horizontal padding of 8% of screen width, for example 64 px on each side when scaleX is
        // 800.
        int padding = (int) (screenWidth*0.08);
        View formLayout = findViewById(R.id.FormLinearLayout);
        formLayout.setPadding(padding, 0, padding, 0);
        LinearLayout fl = (LinearLayout) findViewById(R.id.FormLinearLayout);
        // The form wraps its content and is centered in the relative layout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        fl.setLayoutParams(params);
    }

}
