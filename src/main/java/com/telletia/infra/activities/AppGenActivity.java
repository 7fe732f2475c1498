/*
 * Base activity that hands lifecycle callbacks, pop-ups, progress display and errors to an
 * ActivityPopUpController, which it gets from AppGenManager in onCreate, and that sends events
 * through its own EventDispatcher. onCreate asks checkSavedState whether to restore. On that path
 * it builds a RequestQueue from getInitialViews and runs handleCreate at once. On the other path
 * it only sets the initialized flag, and handleMessage later runs handleCreate and handleResume
 * when a COMPLETE download event arrives. Subclasses supply setupContent and may override the hook
 * methods.
 */
package com.telletia.infra.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.ui.components.PopUpGenData;
import com.telletia.infra.ui.components.backbutton.BackButton;

import alnovio.ActionFactory;
import alnovio.ActivityEventForwarder;
import alnovio.ActivityFinishAction;
import alnovio.ActivityPopUpController;
import alnovio.AppUtils;
import alnovio.BaseDialog;
import alnovio.ConversationCallback;
import alnovio.DownloadEvent;
import alnovio.Event;
import alnovio.EventDispatcher;
import alnovio.EventHandler;
import alnovio.EventTarget;
import alnovio.FragmentTransactionHelper;
import alnovio.GameSessionBase;
import alnovio.HttpBundle;
import alnovio.LoginState;
import alnovio.ProcessListener;
import alnovio.RequestQueue;
import alnovio.ResourceLoader;
import alnovio.ServiceLocator;
import alnovio.SoundManager;

public abstract class AppGenActivity extends FragmentActivity implements ConversationCallback, EventTarget, ProcessListener {
    /**
     * Null until onCreate builds it from getInitialViews on the restore path; clearLoader cancels
     * it and sets it back to null.
     */
    public RequestQueue loader;
    public FragmentTransactionHelper eventHandler;
    public EventDispatcher messenger;
    /**
     * Bundle from onCreate, replaced in onRestoreInstanceState while not initialized, and passed
     * to handleCreate when the download completes.
     */
    private Bundle savedInstanceState;
    /**
     * Set only when onCreate takes the restore path; onPause stops the controller only in that
     * case.
     */
    private boolean restoring;
    private String className;
    /**
     * Pairs onStart with onStop so each stats session is started once and ended once.
     */
    private boolean sessionStarted;
    /**
     * Gates onResume and onRestoreInstanceState: before it is set, resuming does nothing and a
     * restored bundle is only stored.
     */
    private boolean initialized;
    protected ActivityPopUpController activityHelper;
    public AppGenActivity activity;
    public boolean backPressEnabled;
    public ActivityEventForwarder navigator;

    public AppGenActivity() {
        this.backPressEnabled = true;
        this.className = this.getClass().getName();
        this.restoring = false;
        // Dispatcher and forwarder exist from construction, but activityHelper stays null until
        // onCreate, so any method that uses it fails with a NullPointerException if called
        // earlier.
        this.messenger = new EventDispatcher(this);
        this.navigator = new ActivityEventForwarder(this);
        this.initialized = false;
        this.sessionStarted = false;
    }

    /**
     * Returns null when there is no loader or the key is not found. A found bundle whose output
     * data is null gets a result built by its parser, and the controller shows a blocking error
     * for that bundle's URL.
     */
    public final HttpBundle findCachedItem(final String s) {
        HttpBundle bundle = null;
        if (this.loader != null) {
            bundle = this.loader.fetch(s);
        }
        if (bundle != null) {
            if (bundle.out.data == null) {
                bundle.out.data = bundle.obtainParser(true).createResult();
                this.activityHelper.showActivityBlockError(bundle.url);
            }
        }
        return bundle;
    }

    public void showGeneralError() {
        final PopUpGenData popUpGenData = new PopUpGenData();
        popUpGenData.buttonType = new ActivityFinishAction(this);
        ServiceLocator.getActionFactory();
        // The OK button is bound to the ActivityFinishAction stored in buttonType, so dismissing
        // this general error pop-up uses that action on this activity.
        popUpGenData.setButtons(ActionFactory.createButton((ActivityFinishAction) popUpGenData.buttonType, AppGenManager.getInstance().getSettings().getTranslation("BUTTON_OK"), null));
        popUpGenData.title = AppGenManager.getInstance().getSettings().getTranslation("ERROR_GENERAL");
        popUpGenData.text = AppGenManager.getInstance().getSettings().getTranslation("ERROR_GAME_DATA");
        this.showPopUp(popUpGenData);
    }

    /**
     * Registers the handler in the messenger under the given enum key; consumeEvent removes the
     * same pair.
     */
    public final void postEvent(final Enum protectedMember, final EventHandler eventHandler) {
        this.messenger.addListener(protectedMember, eventHandler);
    }

    /**
     * Needs both the static intent extras and a login state of EXIST_VALID; resetState clears the
     * extras, so after it this returns false.
     */
    public boolean hasValidGameData() {
        return AppGenManager.intentExtras != null && AppGenManager.getInstance().getSettings().getLoginData().getState() == LoginState.EXIST_VALID;
    }

    public boolean shouldRetainState() {
        return false;
    }

    @Override
    public boolean handleData(final DataObject dataObject) {
        this.postMessage(dataObject);
        // The object is always dispatched first. A non-propagating object counts as handled
        // (true); a propagating one returns the controller's answer.
        return !dataObject.propagating || this.activityHelper.onDataObject(dataObject);
    }

    public final void postMessage(final Event event) {
        this.messenger.dispatch(event);
    }

    public void releaseResources() {
        this.activityHelper.release();
        final AppGenManager instance = AppGenManager.getInstance();
        // The manager is disposed only while its state flag B is set.
        if (instance.isStateFlagB()) {
            instance.onDispose(false);
        }
    }

    public final void clearLoader() {
        if (this.loader != null) {
            // Cancels pending work before dropping the reference; nulling the field makes repeat
            // calls do nothing and makes findCachedItem return null.
            this.loader.cancel();
            this.loader = null;
        }
    }

    @Override
    public void finish() {
        final Object[] array = new Object[2];
        array[0] = "AppGenActivity finish";
        array[1] = this;
        // The controller is flagged before the platform finish runs.
        this.activityHelper.attached = true;
        super.finish();
    }

    public final Button getActionButton() {
        return this.activityHelper.getCloseButton();
    }

    @Override
    public final String getKey() {
        // Class name captured in the constructor, so every instance of the same subclass returns
        // the same key.
        return this.className;
    }

    public BaseDialog createPopUp(final PopUpGenData popUpGenData) {
        return ServiceLocator.getActionFactory().createPopUpView(this, popUpGenData);
    }

    public final void resetState() {
        this.activityHelper.openScreenFromParams();
        // Runs after opening the screen from the params, which may still need the static extras.
        AppGenManager.intentExtras = null;
    }

    public final void showToast(final String s) {
        AppUtils.showToast(s, false);
    }

    public final void showToastWithFlag(final String s, final boolean b) {
        AppUtils.showToast(s, b);
    }

    @Override
    public void onBackPressed() {
        // The platform back handling is not called; closing goes through the controller, and
        // backPressEnabled stays false until onCreate sets it again.
        this.activityHelper.finishActivity();
        this.backPressEnabled = false;
    }

    public void handleMessage(final Event event) {
        // Only macro type 17 is handled; that event is cast to DownloadEvent, and only its
        // COMPLETE state triggers work.
        switch (event.getMacroType2()) {
            case 17: {
                final DownloadEvent downloadEvent = (DownloadEvent) event;
                switch (downloadEvent.getState()) {
                    case COMPLETE:
                        // Runs the deferred setup with the stored bundle, then resumes. This
                        // stands in for the handleCreate and handleResume calls that onCreate and
                        // onResume skip on the non-restore path.
                        this.handleCreate(this.savedInstanceState);
                        this.handleResume();
                        this.activityHelper.onWindowFocusChanged(false);
                        return;
                    default:
                        return;
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onProcessError(final String s, final int n) {
        this.activityHelper.onProtocolProblem(s, n);
    }

    @Override
    public final void clearHandlers() {
        this.messenger.clearHandlers();
    }

    public final boolean consumeEvent(final Enum protectedMember, final EventHandler eventHandler) {
        return this.messenger.removeListener(protectedMember, eventHandler);
    }

    public final void onVisibilityChange(final boolean b) {
        // Intentionally does nothing.
    }

    public final BackButton getBackButton() {
        // The close button must be a BackButton here, or the cast throws ClassCastException; the
        // registered button is returned.
        return ((BackButton) this.activityHelper.getCloseButton()).register();
    }

    public final void showPopUp(final PopUpGenData popUpGenData) {
        this.activityHelper.queuePopUp(popUpGenData);
    }

    @Override
    public final void onMessage(final String s, final String s2, final String s3) {
        // The second argument is not passed to the controller.
        this.activityHelper.showPopUp(s, null, s3);
    }

    public final void showLoadingDialog() {
        this.activityHelper.showProgress(AppGenManager.getInstance().getSettings().getTranslation("LOADING_DIALOG_TEXT"));
    }

    @Override
    public void onError(final String s) {
        this.activityHelper.showProgress(s);
    }

    @Override
    public final void onResult(final boolean b, final String s) {
        this.activityHelper.showMessage(b, s);
    }

    @Override
    public void onComplete() {
        this.activityHelper.hideProgress();
    }

    @Override
    public final void onFinish() {
        this.activityHelper.hideLoadingIndicator();
    }

    public final boolean routeIntent(final Intent intent, final boolean b) {
        return this.activityHelper.finishIfRequested(intent, b);
    }

    public final void showPopUpDialog(final PopUpGenData popUpGenData) {
        this.activityHelper.showDialog(popUpGenData);
    }

    public void onInitViews() {
        // Empty by default; subclasses may override.
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // Passes request code, result code and intent to the social-login connector's authorize
        // callback after the platform handling.
        AppGenManager.getInstance().getLocalDb().getFacebookConnector().facebook.authorizeCallback(n, n2, intent);
    }

    /**
     * Hook for the restore path; returning null leaves the loader unset.
     */
    public HttpBundle[] getInitialViews(final Bundle restoring) {
        return null;
    }

    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.savedInstanceState = bundle;
        final Object[] array = new Object[2];
        array[0] = "AppGenActivity onCreate";
        array[1] = this;
        this.backPressEnabled = true;
        this.activity = this;
        // Must come before checkSavedState, which delegates routing of the bundle to this
        // controller.
        this.activityHelper = AppGenManager.getInstance().createScreen(this);
        this.eventHandler = new FragmentTransactionHelper(this);
        // When no restore is needed, initialized is set without running handleCreate.
        if (!this.checkSavedState(bundle)) {
            this.initialized = true;
        }
        else {
            this.restoring = true;
            final HttpBundle[] initialViews = this.getInitialViews(bundle);
            if (initialViews != null) {
                // The loader must exist before handleCreate runs, so findCachedItem can reach
                // these bundles during setup.
                this.loader = this.activityHelper.createAdapter(initialViews);
            }
            this.handleCreate(bundle);
        }
    }

    public String getTitleText() {
        return null;
    }

    public void handleCreate(final Bundle bundle) {
        final Object[] array = new Object[2];
        array[0] = "AppGenActivity onCreateHandler";
        array[1] = this;
        // Setting initialized here lets onResume and onRestoreInstanceState act directly from now
        // on.
        this.initialized = true;
        this.activityHelper.hideProgress();
        AppGenManager.getInstance().init2();
        // The order matters: subclass content is set first, then the onInitViews hook, and
        // initLayout binds the close button last.
        this.setupContent();
        this.onInitViews();
        this.initLayout();
    }

    public boolean checkSavedState(final Bundle bundle) {
        return this.activityHelper.routeIntentFor(bundle);
    }

    @Override
    public void onDestroy() {
        final Object[] array = new Object[2];
        array[0] = "AppGenActivity onDestroy";
        array[1] = this;
        super.onDestroy();
        // Called after the platform onDestroy, so the controller tears down last.
        this.activityHelper.disposeActivity();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        this.activityHelper.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.restoring) {
            this.activityHelper.onStop();
        }
    }

    public void resetCounters() {
        SoundManager.instance.releaseAll();
    }

    @Override
    protected final void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Before initialization the bundle is only stored for the later handleCreate call; pop-ups
        // are restored only once the activity is set up.
        if (this.initialized) {
            this.handleRestore(bundle);
        }
        else {
            this.savedInstanceState = bundle;
        }
    }

    public void handleRestore(final Bundle bundle) {
        this.activityHelper.restorePopUps();
    }

    @Override
    protected final void onResume() {
        final Object[] array = new Object[2];
        array[0] = "AppGenActivity onResume";
        array[1] = this;
        super.onResume();
        if (this.initialized) {
            this.handleResume();
        }
    }

    public void handleResume() {
        final Object[] array = new Object[2];
        array[0] = "AppGenActivity onResumeHandler";
        array[1] = this;
        this.activityHelper.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts a stats session only when a server URL is configured and none is open yet, then
        // tags it with the account id.
        if (GameSessionBase.serverUrl != null && !this.sessionStarted) {
            this.sessionStarted = true;
            ResourceLoader.startSession(this.activity, GameSessionBase.serverUrl);
            final Object[] array = new Object[1];
            array[0] = "STATS - START SESSION (AppActivity)";
            ResourceLoader.setUserId(AppGenManager.getInstance().getSettings().getAccountId());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the session only if this activity started one, so an onStop without a matching
        // start does nothing.
        if (GameSessionBase.serverUrl != null && this.sessionStarted) {
            this.sessionStarted = false;
            final Object[] array = new Object[1];
            array[0] = "STATS - END SESSION (AppActivity)";
            ResourceLoader.endSession(this.activity);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean b) {
        super.onWindowFocusChanged(b);
        this.activityHelper.onWindowFocusChanged(b);
    }

    public void handleExit() {
        this.activityHelper.onStart();
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.activityHelper.onConfigurationChanged(configuration);
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Controller pop-ups are saved after the platform state; handleRestore brings them back
        // through restorePopUps.
        this.activityHelper.savePopUps();
    }

    /**
     * Called from handleCreate to build the subclass's content before the view hooks and
     * close-button binding.
     */
    protected abstract void setupContent();

    /**
     * Subclasses that override this should call super, or the close button stays unbound.
     */
    protected void initLayout() {
        this.activityHelper.bindCloseButton();
    }
}
