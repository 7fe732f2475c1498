/*
 * Binds the generic welcome screen to one fixed layout. The content view and the lookups of
 * buttons and texts by resource id are final here, while sizing and styling are left to abstract
 * setup hooks. onInitViews first runs the superclass setup, which fetches and wires the widgets,
 * then calls the hooks in a fixed order that starts with setupLayoutSizes, so the size fields are
 * filled before later hooks read them. releaseResources recycles the background drawable's bitmaps
 * before the superclass release.
 */
package com.telletia.infra.activities;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.TextView;

import com.telletia.farmcasino.R;

import alnovio.StateBitmapDrawable;

/**
 * The Class WelcomeGenSkinActivity.
 */
public abstract class WelcomeGenSkinActivity extends WelcomeGenActivity {
    
    /**
     * The row and button sizes are filled by setupLayoutSizes and read by the later setup hooks,
     * so they hold 0 until that hook has run.
     */
    protected int rowHeight;
    protected int rowWidth;
    protected int buttonHeight;
    protected int buttonWidth;
    /**
     * Owned by this class; releaseResources recycles its bitmaps.
     */
    protected StateBitmapDrawable backgroundDrawable;
    
    /**
     * Sets the up main background.
     */
    protected abstract void setupMainBackground();
    
    @Override
    public final void releaseResources() {
        // The null check and the reset to null let release run more than once without recycling
        // the same bitmaps again.
        if (backgroundDrawable!=null){
            backgroundDrawable.recycleBitmaps();
            backgroundDrawable = null;
        }
        super.releaseResources();        
    }
    
    /**
     * Sets the up scroll background.
     */
    protected abstract void setupScrollBackground();
    
    /**
     * Setup facebook button.
     */
    protected abstract void setupFacebookButton();
    
    /**
     * Sets the up post fb text.
     */
    protected abstract void setupPostFbText();
   
    /**
     * Setup guest button.
     */
    protected abstract void setupGuestButton();
    
    /**
     * Setup login button.
     */
    protected abstract void setupLoginButton();
    
    /**
     * Setup form layout.
     */
    protected abstract void setupFormLayout();
    
    /**
     * Gets the main background bitmap.
     *
     * @return the bitmap
     */
    protected abstract Bitmap getMainBackgroundBitmap();
    
    /**
     * Sets the up layout sizes.
     */
    protected abstract void setupLayoutSizes();
    
    @Override
    protected final Button getFacebookButton() {
        return (Button) findViewById(R.id.BtnFacebook);        
    }
    
    @Override
    protected final Button getGuestButton() {
        return (Button) findViewById(R.id.BtnGuest);        
    }
    
    @Override
    protected final Button getLoginButton() {
        return (Button) findViewById(R.id.LoginText);        
    }
    
    @Override
    protected final void setupContent() {
        // The layout set here must contain every resource id that the getters below look up.
        setContentView(R.layout.welcome_base_layout);        
    }
    
    @Override
    protected final TextView getPreFbText() {
        return (TextView) findViewById(R.id.PreFBText);        
    }

    @Override
    protected final TextView getPostFbText() {
        return (TextView) findViewById(R.id.PostFBText);        
    }

    @Override
    public final void onInitViews() {
        // Runs the superclass first so the widget fields are assigned before any hook styles them;
        // reordering the hooks would let them read size fields still at 0.
        super.onInitViews();
        setupLayoutSizes();
        setupFormLayout();
        setupMainBackground();
        setupScrollBackground(); 
        setupFacebookButton();
        setupPostFbText();
        setupGuestButton();
        setupLoginButton();
    }


}
