/*
 * Runs a welcome screen that offers Facebook, guest and account sign-in buttons, and moves on to
 * the next screen once it is ready. onInitViews gets the widgets from abstract getters, labels
 * them with translated text, hides the Facebook or guest choices when game settings turn them off,
 * and attaches click listeners. The ready flag gates showWelcome, which posts a refresh runnable
 * and starts the next screen. A successful ACCOUNT_INFO response saves login details in link or
 * guest mode, chosen by linkAccount, and then either shows the welcome or takes the error path.
 * Other data and events go to the superclass.
 */
package com.telletia.infra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.AccountInfoData;
import com.telletia.infra.protocol.dataobjects.DataObject;

import alnovio.Event;
import alnovio.GameSessionBase;
import alnovio.LanguageEvent;
import alnovio.ProcessListener;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.ResponseHolder;
import alnovio.ServerConnection;
import alnovio.WelcomeDelayRunnable;
import alnovio.WelcomeTelletiaClickListener;
import alnovio.WelcomeFacebookClickListener;
import alnovio.WelcomeGuestClickListener;
import alnovio.WelcomeRefreshRunnable;

/**
 * The Class WelcomeGenActivity.
 */
public abstract class WelcomeGenActivity extends AppGenActivity {

	/**
	 * Stays false until the superclass accepts saved state or a language event arrives, and
	 * showWelcome does nothing while it is false; the shown code never resets it.
	 */
	private boolean ready = false;
    /**
     * Chooses between login mode 1 and mode 2 when ACCOUNT_INFO arrives; only setLinkAccount
     * writes it.
     */
    private boolean linkAccount;
    
    /**
     * Hidden together with the Facebook button when Facebook is inactive.
     */
    protected TextView preFbText;
    
    /** The post fb text. */
    protected TextView postFbText;
    
    /** The facebook button. */
    protected Button facebookButton;
    
    /** The guest button. */
    protected Button guestButton;
    
    /** The login button. */
    protected Button loginButton;
    
    /**
     * Sets the link account.
     *
     * @param activityInstance the activity instance
     * @param mode the new link account
     */
    public static void setLinkAccount(WelcomeGenActivity activityInstance, boolean mode) {
        // Writes the private flag on the given instance; it must be set before the ACCOUNT_INFO
        // response arrives, because handleData reads it at that point.
        activityInstance.linkAccount = mode;
    }
    
    @Override
    public final boolean checkSavedState(Bundle savedInstanceState) {
       boolean p = super.checkSavedState(savedInstanceState);
       // Only when the superclass accepts the saved state does ready become true, so a restored
       // screen can show the welcome without waiting for a language event.
       if (p) {
           AppGenManager.getInstance().getSessionManager();
           AppGenManager.getInstance().getSettings().getGameSettings();
           AppGenManager.getInstance().hasFeature();
           ready = true;
       }
       return p;
    }
    
    @Override
    public void releaseResources() {
        super.releaseResources();        
        AppGenManager.getInstance().hasFeature();
     }

    @Override
    public final boolean handleData(DataObject dataObject) {
        ProtocolMessage2 header = dataObject.getHeader();
        // Only status 0 is examined here; any other status, and any type besides ACCOUNT_INFO,
        // falls through to the superclass, and only the handled case returns true directly.
        if (header.getStatus() == 0) {
            ProtocolMessageType rt = (ProtocolMessageType)header.type;
            switch(rt) {
            case ACCOUNT_INFO:
                AppGenManager.getInstance().getSessionManager();
                AppGenManager.getInstance().hasFeature();
                
                // The cast relies on ACCOUNT_INFO responses being delivered as AccountInfoData.
                AccountInfoData accountInfoData = (AccountInfoData) dataObject;
                GameSessionBase session = AppGenManager.getInstance().getSettings();
                ServerConnection localdb = AppGenManager.getInstance().getLocalDb();
                // login mode 1 links the Facebook account, 2 plays as guest
                if (linkAccount){
                    // Link mode also saves the Facebook app id from the local db, while guest mode
                    // passes null for it; both save the account id from the response.
                    session.saveLoginDetails(null,null,1,localdb.getFacebookAppId(),accountInfoData.accountId);
                }else{
                    session.saveLoginDetails(null,null,2,null,accountInfoData.accountId);
                }
                if (session.getProfileImage(null)!=null){
                    showWelcome();
                }else{
                    // On this path the activity is removed as a protocol listener before the error
                    // is shown, and WelcomeDelayRunnable then runs on its own thread instead of
                    // the UI thread.
                    localdb.removeProtocolListener((ProcessListener) this);
                    onError((String)null);
                    new Thread(new WelcomeDelayRunnable(this)).start();
                }
                return true;
                
            default: 
                break;
            }
        }
        return super.handleData(dataObject);
    }
    
    @Override
    public void onBackPressed() {
        // Back exits the app through the manager instead of returning to an earlier screen.
        AppGenManager.getInstance().exitApp(activity,false);
    }
    
    /**
     * Start game mode.
     *
     * @param activityInstance the activity instance
     */
    public static void startGameMode(WelcomeGenActivity activityInstance) {
        Intent intent = activityInstance.buildIntent();
        // ScreenMode is set to 0 on the subclass-built intent, and the holder is marked pending
        // before the screen is launched.
        intent.putExtra("ScreenMode", 0);
        ResponseHolder holder = new ResponseHolder(activityInstance, activityInstance);
        holder.pending = true;
        AppGenManager.getInstance().launchScreen(intent, holder);
    }
    
    /**
     * Refresh welcome.
     *
     * @param activityInstance the activity instance
     */
    public static void refreshWelcome(WelcomeGenActivity activityInstance) {
        // Static entry point that reaches the private showWelcome; it still does nothing until
        // ready is true.
        activityInstance.showWelcome();
    }
    
    /**
     * Show welcome.
     */
    private void showWelcome() {
        if (ready ) {
            // The refresh runnable is queued on the manager's handler and so runs later, while
            // startScreen is called right away.
            AppGenManager.getInstance().handler.post(new WelcomeRefreshRunnable(this));
            ResponseHolder holder = new ResponseHolder(activity, activity);
            AppGenManager.getInstance().startScreen(holder,false);
        }
    }
    
    /**
     * Gets the pre fb text.
     *
     * @return the pre fb text
     */
    protected abstract TextView getPreFbText();

    /**
     * Gets the post fb text.
     *
     * @return the post fb text
     */
    protected abstract TextView getPostFbText();
    
    /**
     * Builds the intent.
     *
     * @return the intent
     */
    protected abstract Intent buildIntent();
    
    @Override
    public final void handleMessage(Event event) {
        // Macro type 6 is treated as a language event, and the cast assumes every event of that
        // type is a LanguageEvent.
        switch (event.getMacroType2()) {
        case 6:
            // language loading events
            LanguageEvent e2 = (LanguageEvent) event;
            switch (e2.getEvent()) {
            case LANGUAGE_LOADED:
            case LANGUAGE_FAILED:
                // A failed load also sets ready, so the welcome still proceeds when languages fail
                // to load.
                ready = true;
                showWelcome();
                break;
            default:
                break;
            }
            break;
        default:
            super.handleMessage(event);
        }
    }
    
    /**
     * Gets the facebook button.
     *
     * @return the facebook button
     */
    protected abstract Button getFacebookButton();
    
    /**
     * Gets the guest button.
     *
     * @return the guest button
     */
    protected abstract Button getGuestButton();
    
    /**
     * Gets the login button.
     *
     * @return the login button
     */
    protected abstract Button getLoginButton();
    
    @Override
    public void onInitViews() {
        super.onInitViews();
        GameSessionBase session = AppGenManager.getInstance().getSettings();
        // The widgets are fetched only after super.onInitViews, and they must be assigned before
        // the setup hooks of subclasses read these fields.
        facebookButton = getFacebookButton();
        guestButton = getGuestButton();
        loginButton = getLoginButton();
        preFbText = getPreFbText();
        postFbText = getPostFbText();
        getBackButton();
        GameSessionBase currentSession = AppGenManager.getInstance().getSettings();
        facebookButton.setText(currentSession.getTranslation("FB_REGISTER"));
        // With no game settings, a loading error is shown and the Facebook button keeps its label
        // but gets no click listener and is not hidden.
        if (AppGenManager.getInstance().getSettings().getGameSettings()==null){
            onError(currentSession.getTranslation("LOADING_DIALOG_TEXT"));
        }else 
        if (currentSession.getGameSettings().facebookActive == false){
            facebookButton.setVisibility(View.GONE);
            preFbText.setVisibility(View.GONE);
            postFbText.setVisibility(View.GONE);
        }else{
            facebookButton.setOnClickListener(new WelcomeFacebookClickListener(this));
        }
        guestButton.setText(AppGenManager.getInstance().getSettings().getTranslation("PLAY_AS_GUEST"));
        guestButton.setOnClickListener(new WelcomeGuestClickListener(this));
        // The guest button is hidden only when settings exist and guest registration is off; with
        // null settings it stays visible and clickable.
        if (AppGenManager.getInstance().getSettings().getGameSettings()!=null && AppGenManager.getInstance().getSettings().getGameSettings().guestRegistrationActive== false){
            guestButton.setVisibility(View.GONE);
        }

        loginButton.setText(session.getTranslation("DRAGON_PLAY_SIGN_IN"));
        loginButton.setOnClickListener(new WelcomeTelletiaClickListener(this));
        
    }
}
