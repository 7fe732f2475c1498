/*
 * A login and registration screen that runs in one of two modes taken from the launching intent.
 * Guest mode shows email and password login with a forgot-password link. Facebook mode shows
 * screen name, email and password registration, plus a Facebook button when the game settings
 * enable it. Subclasses supply the concrete views and target intents through the abstract finder
 * and factory methods. When the server answers ACCOUNT_INFO while an action is pending, the login
 * details are saved and the screen either opens the next screen at once or waits for the profile
 * image. In the waiting case, the game screen starts only after both the image flag and the
 * language flag are set by events routed through handleMessage.
 */
package com.telletia.infra.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.AccountInfoData;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;
import com.telletia.infra.protocol.dataobjects.ServerErrorGenData;
import com.telletia.infra.ui.components.PopUpGenData;

import alnovio.TelletiaRegistrationClickListener;
import alnovio.ClearFocusRunnable;
import alnovio.EditorDoneListener;
import alnovio.LoginClickListener;
import alnovio.LoginRegisterClickListener;
import alnovio.FacebookRegistrationClickListener;
import alnovio.Event;
import alnovio.EventWrapper;
import alnovio.EventType;
import alnovio.ServerConnection;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.ProcessListener;
import alnovio.LoginErrorType;
import alnovio.AppUtils;
import alnovio.ResponseHolder;
import alnovio.PeriodicTask;
import alnovio.ProgressEvent2;
import alnovio.LoadStep;
import alnovio.GameSessionBase;
import alnovio.LanguageEvent;
import alnovio.AccountChooser;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class LoginRegisterGenActivity extends AppGenActivity
{
	/**
	 * Values of the "ScreenMode" intent extra; guest is the default when the extra is absent.
	 */
	public static final int SCREEN_MODE_GUEST = 0;
	public static final int SCREEN_MODE_FACEBOOK = 1;

	/**
	 * Public so outside code can reach it; it is filled with suggestions from device account names
	 * that look like email addresses.
	 */
	public AutoCompleteTextView	emailField;
	
	protected EditText			passwordField, screenNameField;
	
	public Button	primaryButton;
	
	protected Button			facebookButton, forgotPasswordButton;
	protected TextView			noteText, titleText, orLoginText;	
	/**
	 * Set in onInitViews and never changed afterwards; it selects the layout, the primary button
	 * listener, whether a screen name is validated and how ACCOUNT_INFO is routed.
	 */
	protected int 				screenMode;
	/**
	 * A timeout used while waiting for the profile image; its FINISHED event counts as the image
	 * being loaded, so the screen proceeds even without the image.
	 */
	private PeriodicTask 		progressTimer;
	/**
	 * exitScreen comes from the "ScreenExit" extra and makes back exit the app in Facebook mode;
	 * pendingAction must be true for an ACCOUNT_INFO reply to be acted on.
	 */
	private boolean				exitScreen, pendingAction;
	private String				screenName, email, password, buttonText;
	
	/**
	 * initialized2 makes applyScreenMode lay out the views only once; started stops startIfReady
	 * from launching the game screen twice.
	 */
	private boolean				initialized2 = false, imageLoaded = false, languageLoaded = false, started = false, autoLogin;
	/**
	 * Set when startScreen reports failure, so that the next INIT with a pending action replays
	 * the primary button click.
	 */
	private boolean				popupShown;
	private List				accountNames;
	/**
	 * Request code that ties the AccountChooser result back to onActivityResult.
	 */
	private static final int 	addAccountRequest = 200;

	/**
	 * These static helpers read and write the private state of a given instance from outside it.
	 */
	public static void setPendingAction(LoginRegisterGenActivity loginRegisterGenActivity, boolean decision)
	{
		loginRegisterGenActivity.pendingAction = decision;		
	}
	public static String getEmail(LoginRegisterGenActivity loginRegisterGenActivity)
	{
		return loginRegisterGenActivity.email;
	}
	public static String getPassword(LoginRegisterGenActivity loginRegisterGenActivity)
	{
		return loginRegisterGenActivity.password;
	}
	public static String getScreenName(LoginRegisterGenActivity loginRegisterGenActivity)
	{
		return loginRegisterGenActivity.screenName;
	}	
	public static void setAutoLogin(LoginRegisterGenActivity loginRegisterGenActivity,boolean autoLogin)
	{
		loginRegisterGenActivity.autoLogin = autoLogin;
	}
	/**
	 * When the base class reports a state to restore, the language is treated as already loaded,
	 * so startIfReady only has to wait for the profile image.
	 */
	@Override
	public final boolean checkSavedState(Bundle savedInstanceState) 
	{
		boolean isNeedBaseHandle = super.checkSavedState(savedInstanceState);
		if(isNeedBaseHandle)
		{
			AppGenManager.getInstance().getSessionManager();
			AppGenManager.getInstance().hasFeature();
			languageLoaded = true;
		}
		return isNeedBaseHandle;
	}
	/**
	 * Replies with a non-zero status bypass the switch and go straight to the base class.
	 */
	@Override
	public final boolean handleData(DataObject dataObj)
	{
		boolean handled = true;
		ProtocolMessage2 header = dataObj.getHeader();
		if (header.getStatus() == 0)  
		{
			switch ((ProtocolMessageType)header.type)
			{
				case ACCOUNT_INFO:
					AppGenManager.getInstance().getSessionManager();
					AppGenManager.getInstance().hasFeature();
					// An ACCOUNT_INFO reply with no pending action is ignored but still reported
					// as handled.
					if (pendingAction)
					{
						pendingAction = false;
						exitScreen = false;
						AccountInfoData accData = (AccountInfoData)dataObj;
						GameSessionBase session = AppGenManager.getInstance().getSettings();
						ServerConnection localDB = AppGenManager.getInstance().getLocalDb();
						// A Facebook-mode registration replaces any stored guest login.
						if (screenMode == SCREEN_MODE_FACEBOOK)
							session.getLoginData().setGuest(null, null);
						// Auto login stores type 1 with the Facebook app id and no credentials;
						// otherwise the validated email and password are stored with type 0.
						if (autoLogin)
							session.saveLoginDetails(null, null, 1, localDB.getFacebookAppId(), accData.accountId);
						else
							session.saveLoginDetails(email, password, 0, null, accData.accountId);
						// Stops further protocol messages from reaching this screen once the
						// account is known.
						localDB.removeProtocolListener((ProcessListener) this);
						// Guest or auto login waits for the image unless the account was just
						// registered. Manual Facebook-mode registration waits only for an existing
						// account; a new one goes straight to the next screen.
						if (screenMode == SCREEN_MODE_GUEST || autoLogin)
						{
							if (!accData.justRegistered)
								waitForProfileImage();
							else
								openNextScreen();
						}
						else if (screenMode == SCREEN_MODE_FACEBOOK)
						{
							if (accData.existingAccount)
								waitForProfileImage();
							else
								openNextScreen();
						}
					}	
				break;
			case INIT:
				// If starting failed earlier and an action is still pending, the flags are reset
				// and the click is replayed as a retry. Otherwise the pending flag is cleared and
				// applyScreenMode gets another chance, which matters when the Facebook-mode layout
				// was deferred.
				if (popupShown && pendingAction)
				{
					popupShown = false;
					started = false;
					primaryButton.performClick();
				}
				else
				{
					pendingAction = false;
					applyScreenMode();
				}
				handled = super.handleData(dataObj);
			break;
			case INTERNAL_MOVE_MAIN_MENU:
				ResponseHolder resHolder = new ResponseHolder(this.activity, this.activity);
				// startScreen returning false marks the popup as shown, which arms the retry in
				// the INIT case.
				popupShown = !AppGenManager.getInstance().startScreen(resHolder, false);
			break;
			case SERVER_ERROR:
				// On a registration error, show the server's popup
				ServerErrorGenData ermsg = (ServerErrorGenData)dataObj;
				// Only registration errors in Facebook mode are shown here; every other error goes
				// to the base class.
				if (ermsg.errorType == LoginErrorType.Registration && screenMode == SCREEN_MODE_FACEBOOK)
				{
					ButtonGenData btnData1 = null, btnData2 = null; 
					if(ermsg.buttons != null){
						// Only the first two server buttons are kept; with a null array, both stay
						// null.
						for(int i=0; i<ermsg.buttons.length;i++){
							switch(i){
							case 0:
								btnData1 = ermsg.buttons[i];
								break;
							case 1:
								btnData2 = ermsg.buttons[i];
								break;
							}
						}
					}
					PopUpGenData popup = new PopUpGenData();
					popup.setButtonPair(btnData1,btnData2);
					popup.text = ermsg.message;
					showPopUp(popup);
					if (ermsg.invalidFields.length > 0)
					{
						Message msg = new Message();
						msg.what = 0;
						Bundle bundle = new Bundle();
						bundle.putIntArray("InvalidFields", ermsg.invalidFields);
					}
					// Cleared so the next button press starts a new request.
					pendingAction = false;
				}
				else
					handled = super.handleData(dataObj);
			break;
			default:
				handled = super.handleData(dataObj);
			break;
		}
		}
		else
			handled = super.handleData(dataObj);
		return handled;
	}
	
	/**
	 * In guest mode, back either exits the app when login methods are disabled or opens the screen
	 * from buildStatusMap. In Facebook mode, an exit-flagged screen exits the app instead of going
	 * back.
	 */
	@Override
	public void onBackPressed()
	{
		switch (this.screenMode)
		{
		case SCREEN_MODE_GUEST:
			AppGenManager.getInstance().logStat(this, "Back");
			GameSessionBase settings = AppGenManager.getInstance().getSettings();
			if (settings.getGameSettings().isLoginMethodsDisabled())
				AppGenManager.getInstance().exitApp(this, false);
			else
			{
				Intent startIntent = this.buildStatusMap();
				ResponseHolder resHolder = new ResponseHolder(this.activity, this.activity);
				resHolder.pending = true;
				AppGenManager.getInstance().launchScreen(startIntent, resHolder);
			}
			break;
		case SCREEN_MODE_FACEBOOK:
			if (this.exitScreen)
				AppGenManager.getInstance().exitApp(this, true);
			else
				super.onBackPressed();
			break;
		}
	}
	/**
	 * On SDK versions above 4, the device accounts are read directly, filtered to distinct valid
	 * emails, shown as suggestions, and the method returns. On older versions, or if reading
	 * throws anything, AccountChooser is shown and its result arrives in onActivityResult.
	 */
	@Override
	public final void handleCreate(Bundle savedInstanceState)
	{
		popupShown = false;
		super.handleCreate(savedInstanceState);
		if (Integer.parseInt(Build.VERSION.SDK) > 4) 
		{
			try
			{
				List accounts = new ArrayList();
				Account[] accArray = AccountManager.get(LoginRegisterGenActivity.this).getAccounts();
				for (Account acc:accArray)
					if (AppUtils.isValidEmail(acc.name) && !accounts.contains(acc.name))
						accounts.add(acc.name);
				this.accountNames = accounts;
				showAccountSuggestions();
				return;
			}
			catch (Throwable th)
			{}
		}
		AccountChooser
			.show(this, addAccountRequest, true);
	}
	
	private void showAccountSuggestions()
	{
		if (!this.accountNames.isEmpty())
		{
			final ArrayAdapter<String> adapter = 
				new ArrayAdapter<String>(this, 
						android.R.layout.simple_dropdown_item_1line, accountNames);
			emailField.setAdapter(adapter);
			emailField.setText((String)this.accountNames.get(0));
		}
	}
	/**
	 * Logs the tap and launches the forgot-password screen with pending set to false, unlike
	 * openNextScreen, which sets it to true.
	 */
	public static void openForgotPassword(LoginRegisterGenActivity loginRegisterGenActivity)
	{
		AppGenManager.getInstance().logStat(loginRegisterGenActivity.activity, "FORGOT_PASSWORD_BTN");
			
		Intent intent = loginRegisterGenActivity.createForgotPasswordIntent();
		ResponseHolder resHolder = new ResponseHolder(loginRegisterGenActivity.activity, loginRegisterGenActivity.activity);
		resHolder.pending = false;
		AppGenManager.getInstance().launchScreen(intent, resHolder);
	}	
	protected void openNextScreen()
	{
		Intent intent = createNextScreenIntent();
		ResponseHolder resHolder = new ResponseHolder(this.activity, this.activity);
		resHolder.pending = true;
		AppGenManager.getInstance().launchScreen(intent, resHolder);
	}
	/**
	 * If the image is already available, the image flag is set immediately. Otherwise the screen
	 * listens for PROFILE_IMAGE_READY and starts a 3000 ms PeriodicTask at the same time;
	 * whichever event arrives first sets imageLoaded. onError(null) is called while waiting.
	 */
	private void waitForProfileImage()
	{
		GameSessionBase gameSettings = AppGenManager.getInstance().getSettings();
		if (gameSettings.getProfileImage(null) != null)
		{
			imageLoaded = true;
			startIfReady();
		}
		else
		{
			gameSettings.addListener(LoadStep.PROFILE_IMAGE_READY, this.navigator);
			this.progressTimer = new PeriodicTask(false);
			this.progressTimer.setSchedule(3000L, 1);
			progressTimer.addListener(EventType.FINISHED, navigator);
			progressTimer.start();
			onError(null);
		}
	}
	@Override
	public void releaseResources()
	{
		// Detaches the navigator from the profile image step so that settings stop notifying this
		// screen after release.
		super.releaseResources();
		AppGenManager.getInstance().hasFeature();
		AppGenManager.getInstance().getSettings().removeListener(LoadStep.PROFILE_IMAGE_READY, this.navigator);
		AppGenManager.getInstance().getSettings().removeListener(LoadStep.PROFILE_IMAGE_READY, this.navigator);
	}
	
	/**
	 * Both conditions are required. For example, if the image arrives first, nothing happens until
	 * LANGUAGE_LOADED or LANGUAGE_FAILED. A timer FINISHED arriving after a start finds started
	 * already true and is ignored.
	 */
	private void startIfReady()
	{
		if (!started && imageLoaded && languageLoaded)
		{
			started = true;
			onComplete();
			ResponseHolder resHolder = new ResponseHolder(this, this);
			AppGenManager.getInstance().startScreen(resHolder, false);
		}
	}
	
	@Override
	public final void handleMessage(Event event)
	{
		switch (event.getMacroType2())
		{
		case 3: // progress event
			ProgressEvent2 progressEvent = (ProgressEvent2)event;
			switch (progressEvent.getStep())
			{
			// The image arrived, so the timer is stopped before its timeout can fire.
			case PROFILE_IMAGE_READY:
				if (this.progressTimer != null)
					this.progressTimer.stop();
				this.imageLoaded = true;
				startIfReady();
				break;
			}
			break;
		case 14: // periodic task event
			EventWrapper periodicEvent = (EventWrapper)event;
			switch (periodicEvent.getEventType2())
			{
			case FINISHED:
				this.imageLoaded = true;
				startIfReady();
				break;
			}
			break;
		case 6: // language event
			LanguageEvent languageEvent = (LanguageEvent)event;
			switch (languageEvent.getEvent())
			{
			// A failed language load still counts as loaded, so a translation failure cannot block
			// the start.
			case LANGUAGE_LOADED:
			case LANGUAGE_FAILED:
				this.languageLoaded = true;
				startIfReady();
				break;
			}
			break;
		default:
			super.handleMessage(event);
		}
	}
	
	/**
	 * Copies the field contents into the instance fields and checks all of them, without stopping
	 * at the first failure. Each failure sets an error and requests focus, so the last failing
	 * field ends up focused. The method returns true only if every check passes.
	 */
	public static boolean validateInput(LoginRegisterGenActivity loginRegisterGenActivity)
	{
		Object[] params = new Object[1];
		params[0] = "starting validtion";
		GameSessionBase session = AppGenManager.getInstance().getSettings();
		boolean isInvalid = false;
		loginRegisterGenActivity.email = null;
		// A hidden email field leaves email null, which fails the check below.
		if (loginRegisterGenActivity.emailField.getVisibility() == View.VISIBLE)
			loginRegisterGenActivity.email = loginRegisterGenActivity.emailField.getText().toString();
		if (loginRegisterGenActivity.email == null || loginRegisterGenActivity.email.length() == 0 || !AppUtils.isValidEmail(loginRegisterGenActivity.email))
		{
			loginRegisterGenActivity.emailField.setError(session.getTranslation("ERROR_EMAIL_INVALID"));
			loginRegisterGenActivity.emailField.requestFocus();
			isInvalid = true;
			params = new Object[1];
			params[0] = "email : "+loginRegisterGenActivity.email;
		}
		loginRegisterGenActivity.password = loginRegisterGenActivity.passwordField.getText().toString();
		// Passwords shorter than 5 characters fail; for example, "abcd" fails and "abcde" passes.
		if (loginRegisterGenActivity.password.length() < 5)
		{
			loginRegisterGenActivity.passwordField.setError(session.getTranslation("ERROR_PASSWORD_INVALID"));
			loginRegisterGenActivity.passwordField.requestFocus();
			isInvalid = true;
			params = new Object[1];
			params[0] = "Password : " + loginRegisterGenActivity.password.length();
		}
		
		// Only Facebook mode has a screen name to check; guest mode keeps whatever screenName was
		// stored before.
		if (loginRegisterGenActivity.screenMode == SCREEN_MODE_FACEBOOK)
		{
			loginRegisterGenActivity.screenName = loginRegisterGenActivity.screenNameField.getText().toString();
			int minChars = AppGenManager.getInstance().getSettings().getGameSettings().screenNameMinLength;
			if(loginRegisterGenActivity.screenName.length() < minChars)
			{
				String errorMessage = AppGenManager.getInstance().getSettings().getTranslation("SCREEN_NAME_TOO_SHORT");
				// The minimum from game settings fills the {CHARS} placeholder; for example, a
				// minimum of 3 turns "at least {CHARS}" into "at least 3".
				errorMessage = errorMessage.replace("{CHARS}", String.valueOf(minChars));
				loginRegisterGenActivity.screenNameField.setError(errorMessage);
				loginRegisterGenActivity.screenNameField.requestFocus();
				isInvalid = true;
				params = new Object[1];
				params[0] = "Screen name length is too short: " + loginRegisterGenActivity.screenName;
			}
			else if (loginRegisterGenActivity.screenName.length() == 0)
			{
				loginRegisterGenActivity.screenNameField.setError(session.getTranslation("ERROR_SCREENNAME_EMPTY"));
				loginRegisterGenActivity.screenNameField.requestFocus();
				isInvalid = true;
				params = new Object[1];
				params[0] = "Screen name is empty: " + loginRegisterGenActivity.screenName;
			}
		}
		
		return !isInvalid;
	}
	
	/**
	 * Reads the mode and exit flag, shows a must-register popup when the exit flag is set, and
	 * binds the views through the abstract finders. It then caps the screen name length with a
	 * resource integer, keeps the soft keyboard hidden and applies the mode layout.
	 */
	@Override
	public void onInitViews() {
		super.onInitViews();
		GameSessionBase session = AppGenManager.getInstance().getSettings();
		this.screenMode = this.getIntent().getIntExtra("ScreenMode", SCREEN_MODE_GUEST);
		exitScreen = this.getIntent().getBooleanExtra("ScreenExit", false);
		if (this.exitScreen)
		{
			PopUpGenData popup = new PopUpGenData(new ProtocolMessage2(ProtocolMessageType.SERVER_POPUP));
			popup.title = session.getTranslation("GUEST_REGISTRATION_TITLE");
			popup.text = session.getTranslation("MUST_REGISTER");				
			popup.setButtons(new ButtonGenData(null, session.getTranslation("BUTTON_OK"), null));
			this.showPopUp(popup);
			
		}
		this.titleText = findTitleText();
		this.orLoginText = findOrLoginText();
		this.noteText = findNoteText();
		this.forgotPasswordButton = findForgotPasswordButton();
		this.facebookButton = findFacebookButton();
		getBackButton();
		emailField = findEmailField();
		emailField.setHint(session.getTranslation("EMAIL"));
		// Clears focus 400 ms after setup, once the layout has settled.
		new Handler().postDelayed(new ClearFocusRunnable(this), 400);
		screenNameField = findScreenNameField();
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(getResources().getInteger(R.attr.SCREEN_NAME_LENGTH));
		screenNameField.setFilters(fArray);
		this.passwordField = findPasswordField();
		this.passwordField.setHint(session.getTranslation("ENETR_PASSWORD"));
		passwordField.setOnEditorActionListener(new EditorDoneListener(this));
		primaryButton = findPrimaryButton();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.applyScreenMode();
	}
	
	/**
	 * Rebuilds accountNames from the "accounts" string array of the chooser result; a missing
	 * array yields an empty list, so no suggestion is shown.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == addAccountRequest)
		{
			accountNames = new ArrayList();
			Bundle bundle = data.getExtras();
			String[] accArray = bundle.getStringArray("accounts");
			if (accArray != null)
				for (String acc:accArray)
					if (AppUtils.isValidEmail(acc) && !accountNames.contains(acc))
						accountNames.add(acc);
			showAccountSuggestions();
			super.onActivityResult(requestCode, resultCode, data);
		}
		else
			super.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * Runs the layout only once. In Facebook mode it waits until the local connection is logged
	 * in, showing the loading text through onError and returning false, and a later INIT calls it
	 * again. It returns true only on the call that applies the layout.
	 */
	private boolean applyScreenMode()
	{
		boolean canUse = false;
		if (this.initialized2 == false)
		{
			GameSessionBase session = AppGenManager.getInstance().getSettings();
			if (!(screenMode == SCREEN_MODE_FACEBOOK && !AppGenManager.getInstance().getLocalDb().isLoggedIn()))
			{
				onComplete();
				this.initialized2 = true;
				switch (screenMode)
				{
				case SCREEN_MODE_GUEST:
					// Guest mode hides the Facebook and screen-name widgets, wires the login
					// listener and shows an underlined forgot-password link.
					this.orLoginText.setVisibility(View.GONE);
					this.facebookButton.setVisibility(View.GONE);
					this.findScreenNameField().setVisibility(View.GONE);
					this.titleText.setText(session.getTranslation("LOGIN_TITLE"));
					this.noteText.setText(session.getTranslation("LOGIN_NOTE"));
					buttonText = session.getTranslation("BUTTON_LOGIN");
					this.primaryButton.setText(buttonText);
					primaryButton.setOnClickListener(new LoginClickListener(this));
					// Set up the Forgot you password section
					SpannableString text = new SpannableString(session.getTranslation("BUTTON_FORGOT_PASSWORD"));
					// The underline spans the whole translated string, whatever its length.
					text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
					this.forgotPasswordButton.setText(text);
					forgotPasswordButton.setOnClickListener(new LoginRegisterClickListener(this));
					break;
				case SCREEN_MODE_FACEBOOK:
					// Check if facebook is active.
					GameSettingsGenData gameSettings = session.getGameSettings();
					// Facebook mode hides the forgot-password link, the title and the note; the
					// Facebook button stays visible only when facebookActive is set.
					this.forgotPasswordButton.setVisibility(View.GONE);
					this.titleText.setVisibility(View.GONE);
					this.noteText.setVisibility(View.GONE);
					if (!gameSettings.facebookActive)
					{
						this.facebookButton.setVisibility(View.GONE);
						this.orLoginText.setVisibility(View.GONE);
					}
					else
					{
						this.facebookButton.setText(session.getTranslation("FB_REGISTER"));
						this.facebookButton.setOnClickListener(new FacebookRegistrationClickListener(this));
						this.orLoginText.setText(session.getTranslation("OR_LOGIN_DETAILS"));
					}
					this.screenNameField = this.findScreenNameField();
					this.screenNameField.setHint(session.getTranslation("SCREEN_NAME"));
					buttonText = session.getTranslation("BUTTON_REGISTER");
					this.primaryButton.setText(buttonText);
					primaryButton.setOnClickListener(new TelletiaRegistrationClickListener(this));
					break;
				}
				canUse = true;
			}
			else
			{
				String title = session.getTranslation("LOADING_DIALOG_TEXT");
				this.onError(title);
				
			}
		}
		return canUse;
	}
	
	/**
	 * The views returned by these finders are dereferenced directly, so each subclass must supply
	 * every one.
	 */
	protected abstract Button findForgotPasswordButton();
	
	protected abstract EditText findPasswordField();
	
	protected abstract EditText findScreenNameField();
	
	protected abstract TextView findOrLoginText();

	protected abstract TextView findTitleText();

	/**
	 * createNextScreenIntent is opened after a successful login or registration,
	 * createForgotPasswordIntent from the forgot-password link, and buildStatusMap on back in
	 * guest mode.
	 */
	protected abstract Intent createNextScreenIntent();
	
	protected abstract Intent createForgotPasswordIntent();
	
	protected abstract Intent buildStatusMap();
	
	protected abstract Button findPrimaryButton();
	
	protected abstract TextView findNoteText();
	
	protected abstract AutoCompleteTextView findEmailField();
	
	protected abstract Button findFacebookButton();

}
