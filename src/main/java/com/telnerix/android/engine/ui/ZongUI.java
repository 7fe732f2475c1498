/*
 * Runs the payment screens of an activity built on ZongActivityProcess. onCreate reads the request
 * parcel from the intent and shows a spinner until a later screen replaces it. a(L) either starts
 * the logo thread or offers a close/continue alert; showMainView builds the price list with a
 * bill-to row and Buy/Cancel buttons; showConfirmDialog asks for the mobile number or shows the
 * amount and terms. c(), a(PaymentToken) and b(PaymentResult) drive a progress dialog and end on a
 * success screen or an error alert. Listener classes built with this reach private state through
 * the static accessors, so logoImages must be set before any screen with a header is built.
 */
package com.telnerix.android.engine.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telnerix.android.engine.activities.ZongPaymentRequest;
import com.telnerix.android.engine.activities.ZongPricePointsElement;
import com.telnerix.android.engine.process.ZongActivityProcess;

import alnovio.PhoneStateHelper;
import alnovio.SimInfo;
import alnovio.Logger;
import alnovio.PaymentSuccessDetails;
import alnovio.PhoneNumberReader;
import alnovio.progressDismissListener;
import alnovio.openLogoRunnable;
import alnovio.mobileOkListener;
import alnovio.mobileCancelListener;
import alnovio.progressCancelListener;
import alnovio.acceptListener;
import alnovio.refuseListener;
import alnovio.carrierCloseListener;
import alnovio.carrierContinueListener;
import alnovio.editMobileListener;
import alnovio.cancelListener;
import alnovio.buyListener;
import alnovio.radioListener;
import alnovio.priceListener;
import alnovio.closeListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

import brilezo.L;
import brilezo.PaymentResult;
import brilezo.PaymentToken;

// Main Activity of the Zong payment UI.
//
// If no mobile number is known yet, the UI asks the user for it before showing the T&C dialog.
// On success, the UI displays the payment details and lets the user close the UI.

public class ZongUI extends ZongActivityProcess {
	
	/**
	 * Last text put on the progress dialog; written by c() and by a(PaymentToken) on each state
	 * change.
	 */
	private String message;
	/**
	 * Tag for every Logger.log call in this activity.
	 */
	private static final String logTag = ZongUI.class.getSimpleName();
	private static final Typeface defaultTypeface = Typeface.DEFAULT;
	
	/**
	 * A Handler made with no arguments binds to the Looper of the thread that constructs the
	 * activity, which is the main thread; getHandler exposes it to other classes.
	 */
	private final Handler handler = new Handler();		// Global handler
	
	// The Main View
	private TextView[] priceViews;
	/**
	 * Parallel to priceViews: index i in both arrays is the same row of b.n(). Both stay null
	 * until showMainView sizes them, and are rebuilt on each call.
	 */
	private RadioButton[] radioButtons;
	/**
	 * Read at index 0 by both header builders without a check on the array itself, so
	 * setLogoImages must run before showMainView or the success screen; a null element 0 gives a
	 * text header instead of an image.
	 */
	private Bitmap[] logoImages = null;
	/**
	 * Set only by setProgressPending and cleared by the next a(PaymentToken), which then replaces
	 * the progress dialog with a fresh one.
	 */
	private boolean progressPending = false;
	/**
	 * Kept in a field so getBillToView can give other classes the bill-to text view; null until
	 * showMainView runs.
	 */
	private TextView billToView = null;
	
	//
	// UI Elements
	//
	private ProgressDialog progressDialog = null;
	
	// Click Listeners
	private buyListener _buyListener = new buyListener(this, (byte) 0);
	/**
	 * Like _buyListener, each listener is built once with this activity and shared by every view
	 * it is attached to, across rebuilds of the main view.
	 */
	private cancelListener _cancelListener = new cancelListener(this, (byte) 0);
	private editMobileListener _editMobileListener = new editMobileListener(this, (byte) 0);
	private closeListener _closeListener = new closeListener(this, (byte) 0);
	private radioListener _radioListener = new radioListener(this, (byte) 0);
	private priceListener _priceListener = new priceListener(this, (byte) 0);
	
	//
	// Helper Functions
	//
	
	private Rect getScreenRect() {
		// Uses the default display's full size, so the rect starts at 0,0; both callers only use
		// right - left, the screen width.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return new Rect(0, 0, display.getWidth(), display.getHeight());
	}
	
    /**
     * Cuts long text to exactly maxChars characters: a 40-char string with maxChars 30 keeps the
     * first 25 chars and appends " ... " (5 chars), giving 30. Shorter or equal strings come back
     * unchanged. maxChars must be at least 5 or substring throws, and a null string throws on
     * length().
     */
    private String trimString(String string, int maxChars) {
    	String result = string;
    	if (string.length() > maxChars) {
    		result = string.substring(0, maxChars - 5) + " ... ";
    	}
    	return result;
    }
    
	/**
	 * Puts the value a returns for "ui.logo.zong.url" in a one-element array and runs
	 * openLogoRunnable on a new thread, so that work stays off the UI thread. Called from a(L) on
	 * the success branch and from startLogoThread.
	 */
	private void openLogoUrl() {
		String[] tokens = new String[1];
		tokens[0] = a("ui.logo.zong.url");

		Thread thread = new Thread(new openLogoRunnable(this, tokens));
		thread.start();
	}

	// Builds the home screen with the price points.
	private void showMainView() {
        LinearLayout mainLayout;
        TableLayout mainTable;

		Rect screenRect = getScreenRect();
		// Despite its name, this holds the screen width in pixels.
		float density = screenRect.right - screenRect.left;
		float percent = (float) 0.95;
		// Margin that leaves 95% of the width for content, split between both sides and rounded:
		// for a 480 px width, (480 - 0.95 * 480) / 2 = 12, plus 0.5 is 12.5, cast to 12.
		int margeToScreenBorder = (int) (((float) (density - percent * density) / (float) 2) + 0.5f);
		
        // Main Layout
        ScrollView sv = new ScrollView(this);
        sv.setVerticalScrollBarEnabled(false);
        sv.setBackgroundColor(0xFFE8E8E8);
        
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        mainLayout.setVerticalScrollBarEnabled(false);
        mainLayout.setBackgroundColor(0xFFE8E8E8);
        
        // Header Line
        mainTable = new TableLayout(this);
        mainTable.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        mainTable.setColumnStretchable(0, false);
        
        TableRow line = new TableRow(this);
        line.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        line.setWeightSum((float) 1.0);
        line.setBackgroundColor(0xFFDA0012);
        line.setGravity(Gravity.LEFT);
        line.setPadding(2, 2, 2, 2);

        // Header shows the first logo bitmap when present, else the title text on the same red as
        // the row, so the header looks the same height either way.
        if (logoImages[0] != null) {
            ImageView zongMercLogoView = new ImageView(this);
            zongMercLogoView.setImageBitmap(logoImages[0]);
            zongMercLogoView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            zongMercLogoView.setPadding(margeToScreenBorder, 2, 0, 2);
            line.addView(zongMercLogoView);
		} else {
	        TextView logoText = new TextView(this);
	        logoText.setText(a("ui.home.title"));
	        logoText.setPadding(10, 10, 10, 10);
	        logoText.setTypeface(defaultTypeface, Typeface.BOLD);
	        logoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	        logoText.setTextColor(Color.WHITE);
	        logoText.setBackgroundColor(0xFFDA0012);
	        line.addView(logoText);
		}
        
        mainTable.addView(line);
        mainLayout.addView(mainTable);

		//----------------------------------------------------- Bill To: xxxx

        // Bill To Line
        mainTable = new TableLayout(this);
        mainTable.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Column 1, the number cell, is stretchable so it takes the spare width between the label
        // and the edit button.
        mainTable.setColumnStretchable(1, true);
        mainTable.setPadding(margeToScreenBorder, 20, margeToScreenBorder, 0);
        
        line = new TableRow(this);
        line.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        line.setWeightSum((float) 1.0);
        line.setBackgroundColor(Color.LTGRAY); // ARGB
        line.setPadding(2, 2, 2, 2);
        line.setBaselineAligned(true);
        
        // Bill To
        TextView billToText = new TextView(this);
        billToText.setText(a("ui.home.billto"));
        billToText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        billToText.setTextColor(Color.BLACK);
        billToText.setBackgroundColor(Color.WHITE);
        billToText.setPadding(4, 0, 8, 0);
        billToText.setGravity(Gravity.CENTER_VERTICAL);
        billToText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        billToText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        line.addView(billToText);
        
        // Retrieves user's mobile number.
        String mobile = null;
        // The number held by b wins; only when b.h() is null is the number read from the phone,
        // and a number found that way is passed to b.g. When nothing is found, mobile stays null
        // and b is left as it was.
        if (b.h() != null) {
            mobile = b.h();
        } else {
        	mobile = PhoneNumberReader.readNumber(this, null);
            if (mobile != null) {
            	b.g(mobile);
            }
        }
        
        PhoneStateHelper.getInstance();
        //get the state of the phone.
        PhoneStateHelper.getPhoneState(this);
    	
        // Mobile number as displayed
        String mobileNumber = SimInfo.formatMobileNumber(b.f(), mobile);
        
        // The shown text comes from SimInfo.formatMobileNumber with b.f() and the number resolved
        // above, which may be null.
        billToView = new TextView(this);
        billToView.setText(mobileNumber);
        billToView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        billToView.setTextColor(Color.BLACK);
        billToView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        billToView.setBackgroundColor(Color.WHITE);
        billToView.setPadding(2, 0, 2, 0);
        billToView.setGravity(Gravity.CENTER_VERTICAL);
        line.addView(billToView);

        // Edit Button
        Button editMobileButton = new Button(this);
        editMobileButton.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        editMobileButton.setGravity(Gravity.CENTER);
        editMobileButton.setText(a("ui.confirm.edit.mobile"));
        // One shared _editMobileListener handles the edit tap; the row does not change here, so
        // any update must go through getBillToView.
        editMobileButton.setOnClickListener(_editMobileListener);
		line.addView(editMobileButton);
	
		mainTable.addView(line);
		mainLayout.addView(mainTable);

//------------------------------------------------------- Package Price Title

		// Package Price Title
        TextView packagePriceText = new TextView(this);
        packagePriceText.setText(a("ui.home.package"));
        packagePriceText.setTextColor(Color.BLACK);
        packagePriceText.setPadding(margeToScreenBorder, 10, 0, 10);
        packagePriceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        packagePriceText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        mainLayout.addView(packagePriceText);

//--------------------------------------------------------- PricePointList

        // PricePoint List
        mainTable = new TableLayout(this);
        mainTable.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Column 0, the price text, stretches so the radio button in column 1 sits at the right
		// edge.
		mainTable.setColumnStretchable(0, true);
		mainTable.setPadding(margeToScreenBorder, 0, margeToScreenBorder, 0);
        
        // An empty list gives zero-length arrays and no price rows; the loop index matches the
        // list order, so priceViews[i] and radioButtons[i] belong to item i.
        ArrayList<ZongPricePointsElement> priceList = b.n();
        Iterator<ZongPricePointsElement> iter = priceList.iterator();
		int tableSize = priceList.size();
		// lastRow is -1 for an empty list, but then the loop body never runs.
		int lastRow = tableSize - 1;
		priceViews = new TextView[tableSize];
		radioButtons = new RadioButton[tableSize];
        
        int index = 0; 
        while (iter.hasNext()) {
        	ZongPricePointsElement price = iter.next();

        	line = new TableRow(this);
        	line.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        	line.setWeightSum((float) 1.0);
        	line.setBackgroundColor(Color.LTGRAY);
        	
    		// Padding shows the gray row background as a frame of equal width: with 3 rows, row 0
    		// gets 2,2,2,1, row 1 gets 2,1,2,1 and row 2 gets 2,1,2,2, so the gap between
    		// neighbouring rows is 1 + 1 = 2 px, the same as the outer edges. A single row gets 2
    		// on all sides.
    		if (tableSize > 1) {
	        	if (index == 0) {
	        		line.setPadding(2, 2, 2, 1);
	        	} else if (index == lastRow) {
	        		line.setPadding(2, 1, 2, 2);
	        	} else {
	        		line.setPadding(2, 1, 2, 1);
	        	}
    		} else {
    			line.setPadding(2, 2, 2, 2);
    		}
            
    		String priceText = price.d();
    		// Text longer than 30 chars is cut to 25 plus " ... " so a row stays one short line.
    		String priceToShow = trimString(priceText, 30);
            TextView priceView = new TextView(this);
            priceView.setText(priceToShow);
            priceView.setTextColor(Color.BLACK);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            priceView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
            priceView.setBackgroundColor(Color.WHITE);
            priceView.setPadding(4, 0, 0, 0);
            priceView.setGravity(Gravity.CENTER_VERTICAL);
            // The text is clickable too, through the shared _priceListener, and is stored at the
            // same index as its radio button.
            priceView.setOnClickListener(_priceListener);
            priceViews[index] = priceView;
            line.addView(priceView);
            
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText("   ");
            radioButton.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
            radioButton.setBackgroundColor(Color.WHITE);
            radioButton.setOnClickListener(_radioListener);
            radioButtons[index] = radioButton;
            // Only the first button starts checked. The buttons sit in separate rows, not in a
            // RadioGroup, so the platform does not uncheck the others when one is tapped.
            if (index == 0) {
            	radioButton.setChecked(true);
            } 
            line.addView(radioButton);
            
            mainTable.addView(line);
            index++;
        }
        
        mainLayout.addView(mainTable);
        
//------------------------------------------------------ Last Buttons Line
        
        // Last Buttons Line
        mainTable = new TableLayout(this);
        mainTable.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mainTable.setPadding(margeToScreenBorder, 10, margeToScreenBorder, 0);
        mainTable.setColumnStretchable(0, true);
		mainTable.setColumnStretchable(1, true);
		
        line = new TableRow(this);
        line.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        line.setWeightSum((float) 1.0);
        
        // Buy
        Button buyButton = new Button(this);
        buyButton.setText(a("ui.home.buy"));
        buyButton.setOnClickListener(_buyListener);
        // With weight 0.5 each and the row's weightSum of 1.0, Buy and Cancel split the row width
        // in half.
        buyButton.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, (float) 0.5));
        buyButton.setTextColor(Color.WHITE);
        buyButton.setGravity(Gravity.CENTER);
        buyButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        buyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        android.graphics.drawable.Drawable background = buyButton.getBackground();
        int buttonTint = 0xFFEB0014;
        // The MULTIPLY filter tints the button's default background drawable instead of replacing
        // it, so its shape and pressed states stay.
        background.setColorFilter(buttonTint, PorterDuff.Mode.MULTIPLY);
        line.addView(buyButton);
		
        // Cancel
        Button cancelButton = new Button(this);
        cancelButton.setText(a("ui.cancel"));
        cancelButton.setOnClickListener(_cancelListener);
        cancelButton.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, (float) 0.5));
        cancelButton.setTextColor(0xFF333333);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        cancelButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        line.addView(cancelButton);
		
		mainTable.addView(line);
		mainLayout.addView(mainTable);
        
        sv.addView(mainLayout);
		// Replaces whatever content is showing, such as the loading spinner from onCreate.
		setContentView(sv);
	}
	
	/**
	 * Prefills the field with b.h(); a null value gives an empty field with the hint. The phone
	 * input type brings up a number keypad. mobileOkListener gets the EditText and the request so
	 * it can read the typed value when OK is pressed.
	 */
	private void showMobileDialog() {
		final ZongPaymentRequest paymentRequest = b;
		final EditText inputView = new EditText(this);
		inputView.setInputType(InputType.TYPE_CLASS_PHONE);
		inputView.setText(paymentRequest.h());
		inputView.setHint(a("ui.dialog.edit.mobile.hint"));
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setView(inputView);
		alertBuilder.setTitle(a("ui.dialog.edit.mobile.title"));
		alertBuilder.setMessage(a("ui.dialog.edit.mobile.message"));
		// Not cancelable, so back and outside taps do nothing; only OK or Cancel closes it.
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton(a("ui.ok"), new mobileOkListener(this, inputView, paymentRequest));
		alertBuilder.setNegativeButton(a("ui.cancel"), new mobileCancelListener());
		
		alertBuilder.show();
	}
	
	private void createProgressDialog() {
		// Makes a new dialog on every call and overwrites the field; a(PaymentToken) dismisses the
		// previous one before calling this.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(a("ui.progress.title"));
		// Cancelable, so back fires progressCancelListener; the dismiss listener fires on every
		// dismissal, including the dismiss() calls in a(PaymentToken) and b(PaymentResult).
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		progressDialog.setOnCancelListener(new progressCancelListener(this));
		progressDialog.setOnDismissListener(new progressDismissListener(this));
	}
    
    /**
     * Static and given the activity so listener classes can open it; through that instance it
     * reaches the private showMobileDialog and field b.
     */
    public static void showConfirmDialog(final ZongUI zongUI) {
		// Without a mobile number, ask for it first; else show the T & C.
		if (zongUI.b.h() == null) {
			zongUI.showMobileDialog();
		} else {
			
			LinearLayout mainLayout = new LinearLayout(zongUI);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			mainLayout.setVerticalScrollBarEnabled(false);
	        
	        // T & C Elements
//---------------------------------------------------------------Amount

    		TableLayout tcTable = new TableLayout(zongUI);
			tcTable.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Column 1, the amount value, stretches to fill the row after the title.
			tcTable.setColumnStretchable(1, true);
			
	        TableRow tcLine = new TableRow(zongUI);
	        tcLine.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        tcLine.setWeightSum((float) 1.0);
	        tcLine.setBaselineAligned(true);
	        
			// Amount Title
			TextView amountTitleText = new TextView(zongUI);
			amountTitleText.setText(zongUI.a("ui.amount.title"));
			amountTitleText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			amountTitleText.setPadding(4, 0, 8, 0);
			amountTitleText.setGravity(Gravity.CENTER_VERTICAL);
			amountTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			amountTitleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			tcLine.addView(amountTitleText);
			
			// Amount Payment Value
			NumberFormat currencyFormat = zongUI.b.g();
			TextView amountValueText = new TextView(zongUI);
			// The amount is b.m().b() run through the NumberFormat that b.g() returns, so currency
			// symbol and decimals come from that formatter.
			amountValueText.setText(currencyFormat.format(zongUI.b.m().b()));
			amountValueText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			amountValueText.setPadding(4, 0, 8, 0);
			amountValueText.setGravity(Gravity.CENTER_VERTICAL);
			amountValueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			amountValueText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			tcLine.addView(amountValueText);

			tcTable.addView(tcLine);
			mainLayout.addView(tcTable);
			
//------------------------------------------------------------------------------- T & C title
			
			TextView tcMainTitle = new TextView(zongUI);
			tcMainTitle.setText(zongUI.a("ui.tc"));
			tcMainTitle.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			tcMainTitle.setPadding(4, 0, 8, 0);
			tcMainTitle.setGravity(Gravity.CENTER_VERTICAL);
			tcMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tcMainTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			
			mainLayout.addView(tcMainTitle);
			
//------------------------------------------------------------------------------- Legal

			TextView tcLegalText = new TextView(zongUI);
			tcLegalText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// The three texts are joined with no separator, so any spacing or line breaks must
			// come from the texts themselves.
			StringBuilder displayText = new StringBuilder();
			displayText.append(zongUI.a("ui.tc.charges"));
			displayText.append(zongUI.a("ui.tc.buying"));
			displayText.append(zongUI.a("ui.tc.support"));
			tcLegalText.setText(displayText.toString());
			tcLegalText.setPadding(12, 1, 10, 1);
			
			mainLayout.addView(tcLegalText);

//-----------------------------------------------------------------------------------
			
			// Confirm Dialog
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(zongUI);
			alertBuilder.setView(mainLayout);
			alertBuilder.setTitle(zongUI.a("ui.confirm.title"));
			// Unlike the mobile dialog, this one keeps the builder's default cancelable setting,
			// so back closes it without calling acceptListener or refuseListener.
			alertBuilder.setPositiveButton(zongUI.a("ui.confirm.accept"), new acceptListener(zongUI));
			alertBuilder.setNegativeButton(zongUI.a("ui.confirm.refuse"), new refuseListener());

			alertBuilder.show();
		}
    }
    
	/**
	 * Static entry point so other classes can build the price screen; logoImages must already be
	 * set.
	 */
	public static void buildMainView(final ZongUI zongUI) {
		zongUI.showMainView();
	}

    //
    // Access for the listeners and tasks
    //

    public static void setLogoImages(ZongUI zongUI, Bitmap[] images) {
    	// Stores the given array reference as is; later changes by the caller to that array show
    	// up in the headers.
    	zongUI.logoImages = images;
    }

    public static void startProcess(ZongUI zongUI) {
    	// Only forwards to the inherited b(); static so code outside the activity can call it with
    	// an instance.
    	zongUI.b();
    }

    public static void forwardResult(ZongUI zongUI) {
    	// Hands field c to the superclass a(PaymentResult) through callSuperResult, since a static
    	// method cannot use super.
    	zongUI.callSuperResult(zongUI.c);
    }

    public static void requestMobile(ZongUI zongUI) {
    	zongUI.showMobileDialog();
    }

    /**
     * Returns the live array, not a copy, and null before showMainView has run.
     */
    public static RadioButton[] getRadioButtons(ZongUI zongUI) {
    	return zongUI.radioButtons;
    }

    public static TextView[] getPriceViews(ZongUI zongUI) {
    	return zongUI.priceViews;
    }

    public static void continueProcess(ZongUI zongUI) {
    	// Only forwards to the inherited no-argument a().
    	zongUI.a();
    }

    public static void startLogoThread(ZongUI zongUI) {
    	zongUI.openLogoUrl();
    }

    public static Bitmap[] getLogoImages(ZongUI zongUI) {
    	return zongUI.logoImages;
    }

    public static Handler getHandler(ZongUI zongUI) {
    	return zongUI.handler;
    }

    public static TextView getBillToView(ZongUI zongUI) {
    	return zongUI.billToView;
    }

    public static void setProgressPending(ZongUI zongUI) {
    	// Only sets the flag; the next a(PaymentToken) callback clears it and opens a fresh
    	// progress dialog.
    	zongUI.progressPending = true;
    }

    //
    // ZongActivityProcess Callbacks
    //
    
	// Callback with the result of the carrier check.
	@Override
	public final void a (L result) {
		// The superclass handler runs first. If result.a() is true, the logo thread starts;
		// otherwise an alert offers Close, handled by carrierCloseListener, and Continue, handled
		// by carrierContinueListener.
		super.a(result);
		if (result.a()) {
			openLogoUrl();
		}
		else {
			// Open Alert dialog.
			String title = a("ui.error.carrier.down.title");
			String message = a("ui.error.carrier.down.msg");
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(title);
			alert.setMessage(message);
			alert.setPositiveButton(a("ui.close"), new carrierCloseListener(this));
			alert.setNegativeButton(a("ui.continue"), new carrierContinueListener(this));
			alert.show();
		}
	}
	
	// Callback in case of processing state change. Used for progress report.
	@Override
	public final void a(final PaymentToken paymentToken) {
		// After the superclass runs, a pending flag forces a fresh dialog: the old one is
		// dismissed, which fires its dismiss listener, a new one is shown, and the flag is
		// cleared. Then, if a dialog exists, its message becomes the token text. With no pending
		// flag and no dialog, only the superclass sees the token.
		super.a(paymentToken);
		
		if (progressPending) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			createProgressDialog();
			progressDialog.show();
			progressPending = false;
		}
		
		if (progressDialog != null) {
			message = paymentToken.getToken();
			progressDialog.setMessage(message);
		}
	}

	// Callback of final transaction status.
	@Override
	public final void b(final PaymentResult paymentResult) {
		// Any progress dialog is closed before either outcome is shown, and the field is nulled so
		// later token callbacks do not update a dismissed dialog.
		super.b(paymentResult);

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (paymentResult.isSuccess()) {
			Logger.log(logTag, "Payment Status: OK");
			PaymentSuccessDetails details = paymentResult.getPaymentDetails();
			
			Rect screenRect = getScreenRect();
			float density = screenRect.right - screenRect.left;
			float percent = (float) 0.95;
			// Same margin as in showMainView: 2.5% of the screen width on each side, rounded.
			int margeToScreenBorder = (int) (((float) (density - percent * density) / (float) 2) + 0.5f);
			
	        // Main Layout
	        ScrollView sv = new ScrollView(this);
	        sv.setVerticalScrollBarEnabled(false);
	        sv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        sv.setBackgroundColor(0xFFE8E8E8);
	        
	        LinearLayout mainLayout = new LinearLayout(this);
	        mainLayout.setOrientation(LinearLayout.VERTICAL);
	        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	        mainLayout.setVerticalScrollBarEnabled(false);
	        mainLayout.setBackgroundColor(0xFFE8E8E8);
	        
	        TableLayout mainTable;
	        
	        //------------------------------------------------------- Zong Logo
	        
	        // Header Line
	        mainTable = new TableLayout(this);
	        mainTable.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        mainTable.setColumnStretchable(0, false);
	        
	        TableRow line = new TableRow(this);
	        line.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        line.setWeightSum((float) 1.0);
	        line.setBackgroundColor(0xFFDA0012);
	        line.setGravity(Gravity.LEFT);
	        line.setPadding(2, 2, 2, 2);
	        
	        // Same header rule as the main view: logoImages must be set, and a null first bitmap
	        // falls back to title text.
	        if (logoImages[0] != null) {
	            ImageView zongMercLogoView = new ImageView(this);
	            zongMercLogoView.setImageBitmap(logoImages[0]);
	            zongMercLogoView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	            zongMercLogoView.setPadding(margeToScreenBorder, 2, 0, 2);
	            line.addView(zongMercLogoView);
			} else {
		        TextView logoText = new TextView(this);
		        logoText.setText(a("ui.home.title"));
		        logoText.setPadding(10, 10, 10, 10);
		        logoText.setTypeface(defaultTypeface, Typeface.BOLD);
		        logoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		        logoText.setTextColor(Color.WHITE);
		        logoText.setBackgroundColor(0xFFDA0012);
		        line.addView(logoText);
			}
	        
	        mainTable.addView(line);
	        mainLayout.addView(mainTable);

			//--------------------------------------------------------------------Payment Status

	        mainTable = new TableLayout(this);
	        mainTable.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Column 0 stretches so the title text can take the full row width.
			mainTable.setColumnStretchable(0, true);
	        
	        line = new TableRow(this);
	        line.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        line.setWeightSum((float) 1.0);
	        line.setPadding(2, 2, 2, 2);
	        
	        // Payment Status
	        TextView payStatusText = new TextView(this);
	        payStatusText.setText(details.getTitle());
	        payStatusText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
	        payStatusText.setTextColor(Color.BLACK);
	        payStatusText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	        payStatusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	        payStatusText.setPadding(10, 10, 0, 10);
	        payStatusText.setGravity(Gravity.LEFT);
	        line.addView(payStatusText);
	        
	        mainTable.addView(line);
			mainLayout.addView(mainTable);

			//--------------------------------------------------------------------Message
			
	        mainTable = new TableLayout(this);
	        mainTable.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			mainTable.setColumnStretchable(0, true);
	        
	        line = new TableRow(this);
	        line.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        line.setWeightSum((float) 1.0);
	        line.setPadding(2, 2, 2, 2);
	        
	        // Message
			TextView tcLegalText = new TextView(this);
			tcLegalText.setText(details.getHelp());
			tcLegalText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			tcLegalText.setTextColor(Color.BLACK);
			tcLegalText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tcLegalText.setPadding(10, 10, 5, 10);
			tcLegalText.setGravity(Gravity.LEFT);
			line.addView(tcLegalText);
			
	        mainTable.addView(line);
			mainLayout.addView(mainTable);

			//--------------------------------------------------------------------Payment Details

	        mainTable = new TableLayout(this);
	        mainTable.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    	mainTable.setColumnStretchable(1, true);
			// A fixed 10 px padding here, not the width-based margin used by the header and button
			// rows.
			mainTable.setPadding(10, 10, 10, 10);
			
			// Transaction ID
	        line = new TableRow(this);
			line.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			line.setWeightSum((float) 1.0);
			line.setBackgroundColor(Color.LTGRAY);
			// Same frame rule as the price list: top row 2,2,2,1, middle 2,1,2,1, bottom 2,1,2,2,
			// so every gray gap is 2 px.
			line.setPadding(2, 2, 2, 1);
			
			// A checked box that cannot be clicked acts only as a mark; the padded blank text
			// gives it a fixed width.
			CheckBox paymentSelected = new CheckBox(this);
			paymentSelected.setChecked(true);
			paymentSelected.setClickable(false);
			paymentSelected.setText("          ");
			paymentSelected.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, (float) 0.0));
			paymentSelected.setTextColor(Color.BLACK);
			paymentSelected.setBackgroundColor(Color.WHITE);
			paymentSelected.setPadding(2, 0, 2, 0);
			paymentSelected.setGravity(Gravity.CENTER_VERTICAL);
			line.addView(paymentSelected);
			
	        TextView transactionIdText = new TextView(this);
	        transactionIdText.setText(details.getSms());
	        // Weight 1.0 against the checkbox's 0.0 gives all spare row width to the text.
	        transactionIdText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, (float) 1.0));
	        transactionIdText.setTextColor(Color.BLACK);
	        transactionIdText.setBackgroundColor(Color.WHITE);
	        transactionIdText.setPadding(2, 0, 2, 0);
	        transactionIdText.setGravity(Gravity.CENTER_VERTICAL);
	        line.addView(transactionIdText);
			
	        mainTable.addView(line);

	        // Content Description
			line = new TableRow(this);
			line.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			line.setWeightSum((float) 1.0);
			line.setBackgroundColor(Color.LTGRAY);
			line.setPadding(2, 1, 2, 1);
			
			paymentSelected = new CheckBox(this);
			paymentSelected.setChecked(true);
			paymentSelected.setClickable(false);
			paymentSelected.setText("          ");
			paymentSelected.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, (float) 0.0));
			paymentSelected.setTextColor(Color.BLACK);
			paymentSelected.setBackgroundColor(Color.WHITE);
			paymentSelected.setPadding(2, 0, 2, 0);
			paymentSelected.setGravity(Gravity.CENTER_VERTICAL);
			line.addView(paymentSelected);
			
	        TextView descriptionText = new TextView(this);
	        descriptionText.setText(details.getDescription());
	        descriptionText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, (float) 1.0));
	        descriptionText.setTextColor(Color.BLACK);
	        descriptionText.setBackgroundColor(Color.WHITE);
	        descriptionText.setPadding(2, 0, 2, 0);
	        descriptionText.setGravity(Gravity.CENTER_VERTICAL);
	        line.addView(descriptionText);

	        mainTable.addView(line);
	        
	        // Payment status
			line = new TableRow(this);
			line.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			line.setWeightSum((float) 1.0);
			line.setBackgroundColor(Color.LTGRAY);
			line.setPadding(2, 1, 2, 2);
			
			paymentSelected = new CheckBox(this);
			paymentSelected.setChecked(true);
			paymentSelected.setClickable(false);
			paymentSelected.setText("          ");
			paymentSelected.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, (float) 0.0));
			paymentSelected.setTextColor(Color.BLACK);
			paymentSelected.setBackgroundColor(Color.WHITE);
			paymentSelected.setPadding(2, 0, 2, 0);
			paymentSelected.setGravity(Gravity.CENTER_VERTICAL);
			line.addView(paymentSelected);
			
	        TextView statusText = new TextView(this);
	        statusText.setText(details.getCharge());
	        statusText.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, (float) 1.0));
	        statusText.setTextColor(Color.BLACK);
	        statusText.setBackgroundColor(Color.WHITE);
	        statusText.setPadding(2, 0, 2, 0);
	        statusText.setGravity(Gravity.CENTER_VERTICAL);
	        line.addView(statusText);
	        
	        mainTable.addView(line);
	        mainLayout.addView(mainTable);

//------------------------------------------------------ Last Buttons Line
        
	        // Last Buttons Line
	        mainTable = new TableLayout(this);
	        mainTable.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        mainTable.setPadding(margeToScreenBorder, 10, margeToScreenBorder, 0);
	        mainTable.setColumnStretchable(0, true);
			
	        line = new TableRow(this);
	        line.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        line.setWeightSum((float) 1.0);
	        
	        // Close
	        Button buyButton = new Button(this);
	        buyButton.setText(a("ui.close"));
	        // The only action on the success screen is this button with the shared _closeListener.
	        buyButton.setOnClickListener(_closeListener);
	        buyButton.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        buyButton.setTextColor(0xFF333333);
	        buyButton.setGravity(Gravity.CENTER);
	        line.addView(buyButton);
			
			mainTable.addView(line);
			mainLayout.addView(mainTable);
			
	        sv.addView(mainLayout);
			setContentView(sv);
			
		} else {
			// A null click listener means OK only dismisses the alert; the activity keeps its
			// current view.
			Logger.log(logTag, "Payment Status: FAILED");
			// The error text comes from the result's error label and is shown with a single OK
			// button.
			String errorMsg = paymentResult.getErrorDetails().getLabel();
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(a("ui.dialog.error.title"));
			alert.setMessage(errorMsg);
			alert.setPositiveButton(a("ui.ok"), null);
			alert.show();
		}
	}
	
	// Callback when starting the main processing.
	@Override
	public final void c() {
		// The superclass runs first; then a new cancelable progress dialog opens with the start
		// message, which a(PaymentToken) later replaces with token text.
		super.c();

		Logger.log(logTag, "Starting Payment Processing");
	
		createProgressDialog();
		if (progressDialog != null) {
			message = a("ui.progress.start");
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

    //
    // Activity Callbacks
    //

    //called when this activity is first created
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass runs first; the intent extras are read before any view exists.
		super.onCreate(savedInstanceState);

		Logger.log(logTag, "LifeCycle Event: onCreate");

		a = 2;
		
	    // Grabs bundle from calling intent.
	    Bundle bundle = getIntent().getExtras();
		// Without extras, b is not assigned here and logging keeps its current setting.
		if(bundle != null) {
	    	b = (ZongPaymentRequest) bundle.getParcelable("com.telnerix.intent.Request");
	    	assert b != null;
	    	// The boolean from b.a() switches Logger on or off for the rest of the run.
	    	boolean loggingEnabled = b.a();
	    	Logger.setEnabled(loggingEnabled);
		}

		// Loading View.
		LinearLayout loadingView = new LinearLayout(this);
		// Red full-screen loading view with a centred spinner, shown until showMainView or the
		// success screen replaces it through setContentView.
		loadingView.setGravity(Gravity.CENTER);
		loadingView.setBackgroundColor(0xFFDA0012);
		ProgressBar progress = new ProgressBar(this);
		progress.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		progress.setIndeterminate(true);
		loadingView.addView(progress);
		setContentView(loadingView);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back press, with repeat count 0, closes the activity; repeats and all
		// other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
		    finish();
		    result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Exists so the static forwardResult can reach the superclass a(PaymentResult), because super
	 * is only usable inside an instance method of this class.
	 */
	private void callSuperResult(PaymentResult result) {
		super.a(result);
	}
}
