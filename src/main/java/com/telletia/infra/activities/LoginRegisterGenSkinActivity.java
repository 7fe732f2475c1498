/*
 * Skinned login and register screen: it inflates login_reg_options_layout, finds its fields,
 * buttons and texts by id, and leaves the rest to abstract setup hooks. onInitViews calls these
 * hooks in a fixed order. releaseResources recycles the skin's bitmaps and clears the backgrounds
 * of the Facebook and primary buttons.
 */
package com.telletia.infra.activities;

import android.graphics.Bitmap;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.application.AppGenManager;

import alnovio.StateBitmapDrawable;

public abstract class LoginRegisterGenSkinActivity extends LoginRegisterGenActivity {

	protected StateBitmapDrawable skin;

	protected static Bitmap waitForProfileImage() {
		return AppGenManager.getInstance().getScreenHelper().getBitmap(15, false);
	}

	@Override
	public final void releaseResources() {
		super.releaseResources();
		// The skin is set to null after recycling, so a later call does not recycle it again.
		if ((this.skin != null)) {
			this.skin.recycleBitmaps();
			this.skin = null;
		}
		this.facebookButton.setBackgroundDrawable(null);
		this.primaryButton.setBackgroundDrawable(null);
	}

	@Override
	protected final void setupContent() {
		setContentView(R.layout.login_reg_options_layout);
	}

	@Override
	public void onInitViews() {
		// startIfReady is the only hook run before super.onInitViews; the others follow in this
		// fixed order, ending with texts and then the footer.
		startIfReady();
		super.onInitViews();
		applyScreenMode();
		setupInputFields();
		setupButtons();
		setupLayoutParams();
		setupListeners();
		setupFonts();
		setupExtras();
		setupSocialButtons();
		setupSizes();
		setupColors();
		setupTexts();		
		setupFooter();
	}

	/**
	 * These finders look up ids in the layout set by setupContent, so they return views only after
	 * that layout is in place.
	 */
	@Override
	protected final AutoCompleteTextView findEmailField() {
		return (AutoCompleteTextView) this.findViewById(R.id.EmailEditText);
	}

	@Override
	protected final EditText findPasswordField() {
		return (EditText) this.findViewById(R.id.PasswordEditText);
	}

	@Override
	protected final EditText findScreenNameField() {
		return (EditText) this.findViewById(R.id.ScreenNameEditText);
	}

	@Override
	protected final Button findForgotPasswordButton() {
		return (Button) this.findViewById(R.id.BtnForgotPassword);
	}

	@Override
	protected final Button findPrimaryButton() {
		return (Button) this.findViewById(R.id.BtnAction);
	}

	@Override
	protected final Button findFacebookButton() {
		return (Button) this.findViewById(R.id.BtnFacebook);
	}
	
	@Override
	protected final TextView findTitleText() {
		return (TextView) this.findViewById(R.id.TitleText);
	}

	@Override
	protected final TextView findOrLoginText() {
		return (TextView) this.findViewById(R.id.SubTitle);
	}
	
	@Override
	protected final TextView findNoteText() {
		return (TextView) this.findViewById(R.id.NoteText);
	}

	protected abstract void setupSocialButtons();
	
	protected abstract Bitmap showAccountSuggestions();

	protected abstract void startIfReady();

	protected abstract void applyScreenMode();

	protected abstract void setupInputFields();

	protected abstract void setupLayoutParams();

	protected abstract void setupListeners();

	protected abstract void setupFonts();
	
	protected abstract void setupButtons();

	protected abstract void setupExtras();

	protected abstract void setupSizes();

	protected abstract void setupColors();

	protected abstract void setupTexts();
	
	protected abstract void setupFooter();

}
