/*
 * A screen with three modes, picked by the "ScreenMode" intent extra: 0 changes the nickname, 1
 * changes the password, and 2 asks for password recovery by email. handleCreate hides the views of
 * the other modes, wires the editor and click listeners, and sizes text and the button from the
 * screen scale. submit checks the input, partly through buildStatusMap, and hands the request to
 * the dialog manager. handleData then reacts to the ACCOUNT_INFO or PASSWORD_RECOVERY reply. The
 * fields password, email and screenName carry values from submit and buildStatusMap to later
 * steps, and the static accessors give outside code reach into the private views.
 */
package com.telletia.farmslot.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.AccountInfoData;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.ui.components.PopUpGenData;

import alnovio.AppUtils;
import alnovio.ChangeNickPassClickListener;
import alnovio.ChangeNickPassSpinnerListener;
import alnovio.ConfirmFieldEditorListener;
import alnovio.GameSettingsStore;
import alnovio.NickFieldEditorListener;
import alnovio.PassFieldEditorListener;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.ResponseHolder;
import alnovio.ScreenSize2;
import alnovio.StateBitmapDrawable;
import alnovio.StateType;
import alnovio.SubmitChangeAction;

public class ChangeForgetNickPassActivity extends ApplicationActivity {

	private TextView titleView;
	private Button actionButton;
	private EditText firstEditText;
	private EditText secondEditText;
	/**
	 * Assigned only in mode 2; stays null in the other modes.
	 */
	private Spinner emailDropDown;
	/**
	 * Created empty in handleCreate; nothing in this class adds items to it.
	 */
	private ArrayAdapter emailAdapter;
	// 0: change nickname, 1: change password, 2: forgot password
	private int screenMode;
	/**
	 * Written by buildStatusMap in mode 1, then read by handleData to store the new password once
	 * the server answers with ACCOUNT_INFO.
	 */
	private String password;
	private String screenName;
	/**
	 * Set by buildStatusMap in mode 2, from either the text field or the spinner selection, and
	 * then passed to recoverPassword.
	 */
	private String email;

	@Override
	protected final void setupContent() {
		setContentView(R.layout.change_forget_nick_pass_layout);
	}
	
	@Override
	public final boolean shouldRetainState() {
		return true;
	}
	
	@Override
	public final void handleCreate(Bundle savedInstanceState) {
		super.handleCreate(savedInstanceState);
		// A missing extra falls back to 0, the nickname mode. Any value other than 0, 1 or 2 hides
		// nothing and leaves firstEditText null.
		screenMode = getIntent().getIntExtra("ScreenMode", 0);
		// Mode 0 keeps NewNickNameEditText, mode 1 keeps FirstEditText and SecondEditText, and
		// mode 2 keeps FirstEditText and EmailDropDown.
		switch (screenMode) {
		case 1:
			findViewById(R.id.NewNickNameEditText).setVisibility(View.GONE);
			findViewById(R.id.EmailDropDown).setVisibility(View.GONE);
			findViewById(R.id.AbusiveWordsText).setVisibility(View.GONE);
			break;
		case 0:
			findViewById(R.id.FirstEditText).setVisibility(View.GONE);
			findViewById(R.id.SecondEditText).setVisibility(View.GONE);
			break;
		case 2:
			findViewById(R.id.NewNickNameEditText).setVisibility(View.GONE);
			findViewById(R.id.SecondEditText).setVisibility(View.GONE);
			findViewById(R.id.AbusiveWordsText).setVisibility(View.GONE);
			break;
		default:
			break;
		}
		GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
		titleView = (TextView)findViewById(R.id.Title);
		actionButton = (Button)findViewById(R.id.btnAction);
		// SAVE is the default label; mode 2 replaces it with BUTTON_SEND below.
		String txt = stringTable.getTranslation("SAVE");
		actionButton.setText(txt);
		
		switch (screenMode) {
		case 0:
			String changeNickName = "CHANGE_NICKNAME_TITLE";
			titleView.setText(AppManager.getInstance2().getStringTable().getTranslation(changeNickName));
			// This local shadows the field. It prefills the field with the current account name,
			// so submit can spot an unchanged name.
			String screenName = stringTable.getAccountName();
			firstEditText = (EditText)findViewById(R.id.NewNickNameEditText);
			// The maximum nickname length comes from the game settings, not from a constant.
			firstEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppGenManager.getInstance().getSettings().getGameSettings().screenNameMaxLength)});
			firstEditText.setText(screenName);
			firstEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
			firstEditText.setOnEditorActionListener(new NickFieldEditorListener(this));
			String hint = stringTable.getTranslation("ABUSIVE_WORDS");
			((TextView)findViewById(R.id.AbusiveWordsText)).setText(hint);
			break;
		case 1:
			String changePassword = stringTable.getTranslation("CHANGE_PASSWORD_TITLE");
			titleView.setText(changePassword);
			String passwordHint = stringTable.getTranslation("PASSWORD_NAME");
			firstEditText = (EditText)findViewById(R.id.FirstEditText);
			firstEditText.setHint(passwordHint);
			firstEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			// Together with the minimum of 5 in buildStatusMap, this filter means a valid password
			// is exactly 5 characters: "abcd" is rejected and a sixth character cannot be typed.
			firstEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String rePasswordHint = stringTable.getTranslation("RE_PASSWORD_NAME");
			secondEditText = (EditText)findViewById(R.id.SecondEditText);
			secondEditText.setHint(rePasswordHint);
			secondEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
			secondEditText.setOnEditorActionListener(new PassFieldEditorListener(this));
			secondEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			break;
		case 2:
			txt = stringTable.getTranslation("BUTTON_SEND");
			actionButton.setText(txt);
			changePassword = stringTable.getTranslation("FORGOT_PASSWORD");
			titleView.setText(changePassword);
			String emailHint = "EMAIL";
			hint = stringTable.getTranslation(emailHint);
			firstEditText = (EditText)findViewById(R.id.FirstEditText);
			firstEditText.setHint(hint);
			firstEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
			firstEditText.setOnEditorActionListener(new ConfirmFieldEditorListener(this));
			emailDropDown = (Spinner)findViewById(R.id.EmailDropDown);
			emailAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
			emailDropDown.setAdapter(emailAdapter);
			emailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			emailDropDown.setOnItemSelectedListener(new ChangeNickPassSpinnerListener(this));
			break;
		default:
			break;
		}
		// The same click listener is attached in every mode; the mode is checked later, in submit.
		actionButton.setOnClickListener(new ChangeNickPassClickListener(this));
      
		ScreenSize2 screenSize = AppManager.getInstance2().getScreenHelper().screenSize;
        int screenWidth = AppManager.getInstance2().getScreenHelper().scaleX;
        int screenHeight = AppManager.getInstance2().getScreenHelper().scaleY;
		// The 16 px floor is applied after every scaling step. Example: scaleY 800 gives 56 px,
		// and on a SMALL screen 39 px; scaleY 200 gives 14 px, which is raised to 16.
		int textDefaultSize = 16;
		// Title, body and button widths all derive from this value; for example, scaleX 480 gives
		// 360.
		int textWidth = (int)(screenWidth*0.75f); 
		int textSize = (int)(screenHeight*0.07f);
		textSize = textSize > textDefaultSize ? textSize : textDefaultSize;
		switch (screenSize) {
		case SMALL:
			int newTextSize = (int) (textSize*0.7f);
			textSize = newTextSize > textDefaultSize ? newTextSize : textDefaultSize;
			break;
		default:
			break;
		}
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		int color = getResources().getColor(R.color.HeaderMainTextColor);
		titleView.setTextColor(color);
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParams.width = textWidth;
		// This is 70% of the title size, floored at 16, and it is applied even in modes where the
		// view is hidden.
		int abuseWordsTextSize = (int) (textSize*0.7);
		abuseWordsTextSize = abuseWordsTextSize > textDefaultSize ? abuseWordsTextSize : textDefaultSize;
		((TextView)findViewById(R.id.AbusiveWordsText)).setTextSize(TypedValue.COMPLEX_UNIT_PX,abuseWordsTextSize);
		
		View bodyLayout = findViewById(R.id.layoutBody);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, R.id.Title);
		bodyLayout.setLayoutParams(params);

		// firstEditText is null for an unknown mode, so this check is what stops a crash here.
		if (firstEditText != null && firstEditText.getVisibility() != View.GONE) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// In mode 1 the first field gets RelativeLayout params and the second gets
			// LinearLayout params, so each matches its own parent type.
			if (screenMode == 1) {
				firstEditText.setLayoutParams(params);
				secondEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
				secondEditText.setLayoutParams(firstParams);
			}
			else if (screenMode == 2)
				firstEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			firstEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		// secondEditText is assigned only in mode 1, so this branch runs only there.
		if (secondEditText != null && secondEditText.getVisibility() != View.GONE)
			secondEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		StateBitmapDrawable baseDrawable = new StateBitmapDrawable(StateType.PRESSED, 83, 84, false);
        // The button width is 34% of textWidth (360 gives 122), and scaleToSize derives the height
        // from that width.
        int btnWidth = (int)(textWidth*0.34); 
		int btnHeight = (int) baseDrawable.scaleToSize(false, btnWidth);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);
		actionButton.setBackgroundDrawable(baseDrawable);
		btnParams.gravity = Gravity.CENTER;
		// Each margin is half the button height, on all four sides.
		btnParams.setMargins(btnHeight/2, btnHeight/2, btnHeight/2, btnHeight/2);
		actionButton.setLayoutParams(btnParams);
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

		getBackButton();
		Bitmap background = AppManager.getInstance2().getLogoBitmap();
		ImageView mainBg = ((ImageView)findViewById(R.id.MainBg));
		// If there is no logo bitmap, the image view is hidden instead of left empty.
		if (background != null)
			mainBg.setImageBitmap(background);
		else
			mainBg.setVisibility(View.GONE);
	}

	@Override
	public final void releaseResources() {
		// Detaches the button's drawable before the base class releases its own resources.
		actionButton.setBackgroundDrawable(null);
		super.releaseResources();
	}
	
	@Override
	public final boolean handleData(DataObject receivedData) {
		ProtocolMessage2 receivedMessage = receivedData.getHeader();
		boolean processed = false;
		// Only messages with status 0 are handled here. Other statuses, and types not matched
		// below, go to the superclass.
		if (receivedMessage.getStatus() == 0) {
			switch (((ProtocolMessageType)receivedMessage.type)) {
			// Mode 0 just closes the screen; mode 1 also saves the new password. In mode 2 the
			// message is still marked processed, with no action.
			case ACCOUNT_INFO:
				if (screenMode == 0) {
			    	finish();
					backPressEnabled = false;
				} else if (screenMode == 1) {
					AccountInfoData accountInfo = (AccountInfoData)receivedData;
					// Only the password and the returned account id are given; the other arguments
					// are passed as null or Integer.MIN_VALUE.
					AppManager.getInstance2().getStringTable().saveLoginDetails(null, password, Integer.MIN_VALUE, null, accountInfo.accountId);
			    	finish();
					backPressEnabled = false;
				}
				processed = true;
				break;
			case PASSWORD_RECOVERY:
				// On recovery success a popup with an OK button bound to SubmitChangeAction is
				// shown, and the screen stays open.
				PopUpGenData popData = new PopUpGenData();
				popData.setTitleSubtitleText(null, null, AppManager.getInstance2().getStringTable().getTranslation("FORGOT_PASSWORD_SUCCESS"));
				popData.setButtonPair(new ButtonGenData(new SubmitChangeAction(this), AppManager.getInstance2().getStringTable().getTranslation("BUTTON_OK"), null), null);
				showPopUp(popData);
				processed = true;
				break;
			default:
				break;
			}
		}
		if (!processed)
			return super.handleData(receivedData);
		return true;
	}
	
	/**
	 * Static, and acts on the given activity. Any exception during checking or sending is caught
	 * and printed, so it never reaches the caller.
	 */
	public static void submit(final ChangeForgetNickPassActivity activity) {
		try {
			AppManager manager = AppManager.getInstance2();
			if (activity.screenMode == 0) {
				activity.screenName = activity.firstEditText.getText().toString();
				// An empty name, or one equal to the current account name, closes the screen
				// without sending anything.
				if (activity.screenName.length() == 0 || activity.screenName.equals(manager.getStringTable().getAccountName())) {
					activity.finish();
					return;
				}
				if (activity.screenName.length() > 0) {
					// A name made only of whitespace, such as "   ", gets an error on the field.
					if (activity.screenName.trim().length() == 0) {
						String screenNameErrorTxt = "ERROR_SCREENNAME_INVALID";
						activity.firstEditText.setError(AppManager.getInstance2().getStringTable().getTranslation(screenNameErrorTxt));
						activity.firstEditText.requestFocus();
						return;
					}
					// The trimmed name is compared here, so " Bob" for account "Bob" also closes
					// the screen. Otherwise the untrimmed name is what gets sent.
					if (activity.screenName.trim().equals(AppManager.getInstance2().getStringTable().getAccountName())) {
				    	activity.finish();
						return;
					}
					// The {CHARS} placeholder is replaced by the minimum: with a minimum of 3,
					// "ab" shows the message with 3 filled in.
					int screenNameLen = AppGenManager.getInstance().getSettings().getGameSettings().screenNameMinLength;
					if (activity.screenName.length() < screenNameLen) {
						String screenNameLenMsg = AppManager.getInstance2().getStringTable().getTranslation("SCREEN_NAME_TOO_SHORT");
						String charsText = screenNameLenMsg.replace("{CHARS}", String.valueOf(screenNameLen));
						activity.firstEditText.setError(charsText);
						activity.firstEditText.requestFocus();
						return;
					}
					// Names shorter than the minimum already returned above, so nameValid is
					// always logged as true here.
					manager.logStat(activity, "ACTION_BTN_CHANGE_SCREEN_NAME",
							"nameLength=" + activity.screenName.length(),
							"nameValid=" + (activity.screenName.length()>=screenNameLen));
					manager.getDialogManager().changeScreenName(activity.screenName);
				}
			} else if (activity.screenMode == 1) {
				// Besides checking, this call fills activity.password, which changePassword and
				// later handleData use.
				boolean passwordValid = activity.buildStatusMap();
				if (passwordValid) {
					manager.logStat(activity, "ACTION_BTN_CHANGE_PASSWORD");
					AppManager.getInstance2().getDialogManager().changePassword(activity.password);
				}
			} else if (activity.screenMode == 2) {
				// This call fills activity.email, which recoverPassword receives.
				boolean emailValid = activity.buildStatusMap();
				if (emailValid) {
					AppManager.getInstance2().logStat(activity, "PASSWORD_RECOVERY_BTN");
					AppManager.getInstance2().getDialogManager().recoverPassword(activity.email);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false when a check fails, after setting the error on the field and focusing it;
	 * otherwise returns true, and any mode other than 1 or 2 returns true. It also stores password
	 * (mode 1) or email (mode 2) as a side effect.
	 */
	private boolean buildStatusMap() {
		boolean error = false;
		TextView errorElement = null;
		
		Object[] o = new Object[1];
		o[0] = "starting validtion";
		if (screenMode == 1) {
			password = firstEditText.getText().toString();
			// Fails when the text is shorter than 5 characters or when AppUtils.hasNoInvalidChars
			// rejects it.
			if (password.length() < 5 || !AppUtils.hasNoInvalidChars(password)) {
				String pass1ErrorTxt = "ERROR_NEW_PASSWORD_INVALID";
				firstEditText.setError(AppManager.getInstance2().getStringTable().getTranslation(pass1ErrorTxt));
				firstEditText.requestFocus();
				error = true;
				
				o[0] = "Password : " + password.length();
			} else if (password.length() > 0) {
				String password2 = secondEditText.getText().toString();
				if (!password2.equals(password)) {
					String match = "ERROR_PASSWORD_MISMATCH";
					secondEditText.setError(AppManager.getInstance2().getStringTable().getTranslation(match));
					secondEditText.requestFocus();
					error = true;
					
					o[0] = "match: " + password +" = " +password2;
				}
			}
		} else if (screenMode == 2) {
			// Cleared first, so a value from an earlier attempt is not reused.
			email = null;
			// The text field wins whenever it is visible; the spinner's selected view is read only
			// when the field is not visible.
			if (firstEditText.getVisibility() == View.VISIBLE) {
				email = firstEditText.getText().toString();
				errorElement = firstEditText;
			}
			else if (emailDropDown.getVisibility() == View.VISIBLE) {
				email = ((TextView)emailDropDown.getSelectedView()).getText().toString();
				errorElement = (TextView)emailDropDown.getSelectedView();
			}
			// If neither view is visible, errorElement stays null, no error is raised, and the
			// method returns true with email null.
			if (errorElement != null && (email == null || email.length() == 0 || !AppUtils.isValidEmail(email))) {
				if (errorElement != null) {
					errorElement.setError(AppManager.getInstance2().getStringTable().getTranslation("ERROR_EMAIL_INVALID"));
					errorElement.requestFocus();
					error = true;
				}
				
				o[0] = "Screen name : " + email.length();
			}
		}
		if (!error) {
			return true;
		}
		else {
			return false;
		}	
	}

	/**
	 * Static getters like this one give outside code reach into the private views.
	 */
	public static Button getActionButton(final ChangeForgetNickPassActivity activity) {
		return activity.actionButton;
	}

	public static EditText getFirstEditText(final ChangeForgetNickPassActivity activity) {
		return activity.firstEditText;
	}
	
	/**
	 * Opens LoginRegisterActivity with FLAG_ACTIVITY_CLEAR_TOP through AppManager.launchScreen. It
	 * marks the ResponseHolder, built from the inherited activity field, as pending.
	 */
	public static void openLoginRegister(ChangeForgetNickPassActivity activity) {	
		Intent intent = new Intent(activity, LoginRegisterActivity.class);
		ResponseHolder holder = new ResponseHolder(activity.activity, activity.activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		holder.pending = true;
		AppManager.getInstance2().launchScreen(intent, holder);
	}
	
	public static Spinner getEmailDropDown(final ChangeForgetNickPassActivity activity) {
		return activity.emailDropDown;
	}
}
