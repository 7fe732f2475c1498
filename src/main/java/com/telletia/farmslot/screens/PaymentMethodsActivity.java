/*
 * Runs the purchase screen that lists payment methods for one currency and then the purchase
 * options of a chosen method. On the first resume it clears the list and asks the dialog manager
 * for methods; the reply arrives in handleData, which filters methods into paymentMethods and then
 * shows the grid, opens the single method's option list, or buys at once when just one option
 * exists. Picking an option dispatches on the option code to a checkout request, a browser intent,
 * a store purchase, a bill-to-mobile checkout or an external payment activity. Later replies and
 * activity results show popups, report the attempt and clear the in-progress flags. currentView
 * records which panel is showing, and back navigation depends on it.
 */
package com.telletia.farmslot.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.components.PaymentMethodGridView;
import com.telletia.farmslot.components.PaymentsOptionsListView;
import com.telletia.farmslot.protocol.dataobjects.GameSettingsData;
import com.telletia.infra.protocol.dataobjects.BilltoMobileSetCheckoutData;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.DataObjectList;
import com.telletia.infra.protocol.dataobjects.InAppInternalPaymentData;
import com.telletia.infra.protocol.dataobjects.InitData;
import com.telletia.infra.protocol.dataobjects.PayPalSetEcData;
import com.telletia.infra.protocol.dataobjects.PaymentMethodData;
import com.telletia.infra.protocol.dataobjects.PaymentOptionData;
import com.telletia.infra.ui.components.EnhancedTextView;
import com.telletia.infra.ui.components.PopUpGenData;
import com.telletia.infra.ui.components.backbutton.BackButton;
import com.telnerix.android.engine.activities.ZongPaymentRequest;
import com.telnerix.android.engine.activities.ZongPricePointsElement;

import alnovio.AssetBitmapLoader;
import alnovio.GameSettingsStore;
import alnovio.HelpWebViewClient;
import alnovio.Logger2;
import alnovio.PaymentMethodsBackAction;
import alnovio.PaymentMethodsCloseAction;
import alnovio.PaymentMethodsDismissAction;
import alnovio.PaymentMethodsDismissListener;
import alnovio.PaymentMethodsExitAction;
import alnovio.PaymentMethodsFinishAction;
import alnovio.PaymentMethodsItemClickListener;
import alnovio.PaymentMethodsBackListener;
import alnovio.PaymentMethodsOpenUrlAction;
import alnovio.PaymentMode;
import alnovio.PaymentWebViewClient;
import alnovio.PhoneStateHelper;
import alnovio.ProcessListener;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.ResponseCode;
import alnovio.SimInfo;
import alnovio.SlotGameProtocol;
import alnovio.WebDialog;
import alnovio.AppUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class PaymentMethodsActivity extends ApplicationActivity {

	/**
	 * Web checkout dialog opened for a SET_EXPRESS_CHECKOUT reply; other classes read it through
	 * getCheckoutDialog and drop it through clearCheckoutDialog.
	 */
	private WebDialog checkoutDialog;
	private PaymentMethodGridView methodGrid;
	private PaymentsOptionsListView optionsList;
	private RelativeLayout optionsLayout;
	/**
	 * Panel now showing: selectPaymentMethod sets OPTIONS and showMethodGrid sets PAYMENT_METHODS,
	 * and onBackPressed switches on it.
	 */
	private PaymentMode currentView;
	/**
	 * Option of the current purchase attempt, used to report an in-app failure; showMethodGrid
	 * resets it to null.
	 */
	private PaymentOptionData selectedOption;
	/**
	 * Amount of the last checkout or external payment, set in trackPurchase and onActivityResult
	 * and read through getSelectedAmount.
	 */
	private float selectedAmount;
	private Button[] tabButtons;
	/**
	 * Placeholder map reused for the value header; it is cleared before each fill so no stale keys
	 * remain.
	 */
	private HashMap textParams;
	/**
	 * Currency from the launching intent (default 5, -1 before handleCreate); 5 selects the gold
	 * texts and stat labels, any other value the diamond ones.
	 */
	private int currency;	
	/**
	 * Billing state fetched while filtering the method list: 0 drops in-app methods, and 2 makes
	 * buildStatusMap show an update popup instead of options.
	 */
	private int inAppAvailability;
	
	/**
	 * Scaled screen size from the screen helper, set in onInitViews and used to size header text,
	 * the spare header button and the title width.
	 */
	public int screenWidth;
	public int screenHeight;
	/**
	 * Set after the first reload in handleResume, so later resumes do not fetch the method list
	 * again.
	 */
	private boolean initialized3;
	/**
	 * Set when a store purchase starts; handleResume clears the purchase flags while it is set.
	 */
	private boolean productRequested;
	/**
	 * True only when the feature check passes and game settings enable method code 3, as
	 * recomputed at the end of handleCreate; method 3 is filtered out otherwise.
	 */
	private boolean useSimCountry;	
	/**
	 * Passed with each method list request and, when set, makes the in-app failure popup offer
	 * another method.
	 */
	private boolean forcePaymentOptions;
	private String purchaseCategory;
	/**
	 * Methods kept after filtering in handleData, each with its items Vector filled;
	 * findPaymentMethod and the back and grid logic read it.
	 */
	public ArrayList paymentMethods;
	private String simCountry;
	private Context appContext;
	/**
	 * External payment request built for method 3, kept so onActivityResult can look up the price
	 * point the user chose.
	 */
	private ZongPaymentRequest zongRequest;
	private EnhancedTextView titleView;
	/**
	 * Method code of the last checkout request; 1 selects one title for the checkout dialog, any
	 * other value the "Credit" title.
	 */
	private int selectedMethod;
	/**
	 * Method from the launching intent, -1 when none; it is passed with each method list request.
	 */
	private int requestedMethod;
	private LinearLayout headerLayout;
	private TextView bonusHeader;
	private TextView totalHeader;
	private TextView valueHeader;
	/**
	 * Guards selectPaymentOption so a second tap does nothing until clearPurchaseFlags or
	 * showMethodGrid resets it.
	 */
	private boolean purchaseInProgress;
	/**
	 * Set when a purchase starts; the next ACCOUNT_INFO reply then closes the screen with result
	 * 1712.
	 */
	private boolean pendingFinish;
	/**
	 * Title text size from the back button's pressScale; titleBarHeight is 1.2 times it and sizes
	 * the title icon.
	 */
	private int titleIconSize;
	private int titleBarHeight;
	
	/**
	 * Lazily built tables that map enum ordinals to the case numbers used by the switches in
	 * onBackPressed and handleData.
	 */
	private static int[] viewSwitchMap;
	private static int[] requestSwitchMap;
	
	
	/**
	 * Static accessors like this one let helper classes read and change private state of a given
	 * screen.
	 */
	public static float getSelectedAmount(PaymentMethodsActivity paraPaymentMethodsActivity)
	{
		return paraPaymentMethodsActivity.selectedAmount;
	}
	
	/**
	 * Forgets the checkout dialog so a later getCheckoutDialog returns null.
	 */
	public static void clearCheckoutDialog(PaymentMethodsActivity paraPaymentMethodsActivity, 
			WebDialog paraWebDialog)
	{
		paraPaymentMethodsActivity.checkoutDialog = null;
	}
	
	public static WebDialog getCheckoutDialog(PaymentMethodsActivity paraPaymentMethodsActivity)
	{
		return paraPaymentMethodsActivity.checkoutDialog;
	}
	
	/**
	 * Takes effect on the next method list request and on the next in-app failure popup.
	 */
	public static void setForcePaymentOptions(PaymentMethodsActivity paraPaymentMethodsActivity, boolean paraBoolean)
	{
		paraPaymentMethodsActivity.forcePaymentOptions = paraBoolean;
	}
	
	public static boolean getForcePaymentOptions(PaymentMethodsActivity paraPaymentMethodsActivity)
	{
		return paraPaymentMethodsActivity.forcePaymentOptions;
	}
	
	
	/**
	 * currency and requestedMethod stay -1 until handleCreate reads the intent; paymentMethods
	 * starts empty so clearing and searching work before any reply.
	 */
	public PaymentMethodsActivity()
	{
		this.requestedMethod = -1;
		this.textParams = new HashMap();		
		this.currency = -1;
		this.productRequested = false;
		this.purchaseCategory = null;
		this.paymentMethods = new ArrayList();
		this.pendingFinish = false;
	}
	
	
	@Override
	public final boolean shouldRetainState() 
	{
	  return true;
	}

	/**
	 * Empties the method list and tells the grid adapter to redraw; the grid check allows calls
	 * before onInitViews has bound it.
	 */
	public final void clearPaymentMethods() 
	{
		if (this.paymentMethods != null) 
		{
			this.paymentMethods.clear();
			if (this.methodGrid != null)
			{
				this.methodGrid.adapter.notifyDataSetChanged();
			} 
		} 
	}
	
	/**
	 * Handles replies with status 0 whose type maps to a case below; any other status, or a type
	 * that maps to an unhandled case, goes to the superclass.
	 */
	@Override
	public final boolean handleData(DataObject dataObj)
	{
		ProtocolMessage2 protocolMsg = dataObj.getHeader();
		
		if ((protocolMsg.getStatus() == 0))
		{
			// The map turns the type into a case number, e.g. LIST_PAYMENT_METHODS into 40 and
			// INIT into 27; types left at 0 match no case and fall to the superclass.
			switch (getRequestSwitchMap()[((ProtocolMessageType) protocolMsg.type).ordinal()])
			{
				case 2:
					// Account info after a purchase attempt closes the screen with result code 1712
					if (this.pendingFinish)
					{
						// Stops listening before finishing, so this screen gets no further
						// protocol replies.
						AppManager.getInstance2().getDialogManager().removeProtocolListener((ProcessListener) this);
						setResult(1712);
						finish();
					}
					// Returns false whether or not the screen was closed.
					return false;
					
					
				// Method list reply: filters the methods, then chooses what to show from how many
				// remain.
				case 40: 
					DataObjectList localDataObjectList = (DataObjectList)dataObj;
					// An empty reply clears the grid adapter and ends here, without the
					// no-payments popup shown further down.
					if ((localDataObjectList == null) || (localDataObjectList.getElements().length == 0))
					{
						this.methodGrid.setAdapter(null);
						return true;
					}
					
					PaymentMethodData[] arrayOfPaymentMethodData = (PaymentMethodData[])localDataObjectList.getElements();
					// The list is rebuilt from scratch on each reply, replacing the previous
					// methods.
					this.paymentMethods.clear();
					
					SlotGameProtocol protocol = AppManager.getInstance2().getDialogManager();
					
					if (arrayOfPaymentMethodData != null)
					{
						// i records whether the billing state has already been fetched during this
						// pass.
						int i = 0;
						int len = arrayOfPaymentMethodData.length;
						
						PaymentMethodData data;
						for (int k = 0; k < len; k++)
						{
							data = arrayOfPaymentMethodData[k];
							int i11 = data.paymentOptions.length;
							// Methods without options are skipped, and method 3 is kept only when
							// useSimCountry is set.
							if ((i11 != 0) && ((data.code != 3) || (this.useSimCountry)))
							{
								// Method 4, and method 2 when creditCardClearanceMethod is 4, are
								// kept only if the billing state is nonzero; all other methods are
								// kept directly. Example: code 2 with clearance 1 takes this
								// branch, code 2 with clearance 4 takes the else branch.
								if ((data.code != 4) && ((data.code != 2) || (AppManager.getInstance2().getStringTable().openDatabase().creditCardClearanceMethod != 4)))
								{
									// items is a fresh Vector copy of paymentOptions;
									// selectPaymentOption indexes into it.
									data.items = new Vector();
									for (int m = 0; m < data.paymentOptions.length; m++)
									{
										data.items.add(data.paymentOptions[m]);
									}
									this.paymentMethods.add(data);
								}
							   else
								{
									// In-app availability is queried once per list
									if (i == 0)
									{
										this.inAppAvailability = protocol.getBillingState(this);
										i = 1;
									}
									// A billing state of 0 drops the method; other states keep it,
									// and state 2 is handled later by buildStatusMap when the
									// method is chosen.
									if (this.inAppAvailability != 0)
									{
										data.items = new Vector();
										for (int n = 0; n < data.paymentOptions.length; n++)
										{
											data.items.add(data.paymentOptions[n]);
										}
										this.paymentMethods.add(data);
									}
								}
							}
						}
					}
					
					// Several methods show the grid; one method with one option is bought at once;
					// one method with several options opens its list; none shows the no-payments
					// popup.
					if (this.paymentMethods.size() > 1)
					{
						this.methodGrid.populate();
						return true;
					}

					if (!this.paymentMethods.isEmpty())
					{
						if (((PaymentMethodData)this.paymentMethods.get(0)).items.size() == 1)
						{
							selectPaymentOption(0, (PaymentMethodData)this.paymentMethods.get(0));
							return true;
						}
						

						selectPaymentMethod(((PaymentMethodData)this.paymentMethods.get(0)).code);
						return true;
					}

					GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
					// The no-payments text and the contact text are joined with no separator.
					String text = stringTable.getTranslation("NO_PAYMENTS_TEXT") + stringTable.getTranslation("CONTACT_US_TEXT");
					PopUpGenData popUpData = new PopUpGenData();
					popUpData.setTitleSubtitleText(stringTable.getTranslation("NO_PAYMENTS_TITLE"), null, text);
					// The OK button runs the finish action, closing the screen when no method can
					// be used.
					popUpData.setButtons(new ButtonGenData(new PaymentMethodsFinishAction(this), AppManager.getInstance2().getStringTable().getTranslation("BUTTON_OK"), null), null);
					showPopUp(popUpData);
					return true;
				
				
				// An INIT reply with any code other than 1 refetches the method list.
				case 27:
					InitData initData = (InitData)dataObj;
					if (initData.initCode != 1)
					{
						reloadPaymentMethods();
					}
					
					return true;
					
					
				// Bill-to-mobile reply: opens its start url in a web dialog whose client is passed
				// the reply's backUrl.
				case 5:
					Object localObject;
					localObject = ((BilltoMobileSetCheckoutData)dataObj);
					WebDialog dialog = new WebDialog(activity, ((BilltoMobileSetCheckoutData)localObject).startUrl, AppManager.getInstance2().getStringTable().getTranslation("VERIZON_BILL"), null);
					dialog.setClient(new HelpWebViewClient(this, dialog, ((BilltoMobileSetCheckoutData)localObject).backUrl));
					dialog.show();
					return true;
					
					
				// Checkout reply to trackPurchase: opens the uri in a web dialog whose client is
				// given the success and cancel urls, titled from selectedMethod.
				case 60:
					PayPalSetEcData ppData =  (PayPalSetEcData)dataObj;
					if (ppData != null)
					{
						String checkoutStr = ppData.uri;
						String name = selectedMethod == 1 ? "PayPal" : "Credit";
						checkoutDialog = new WebDialog(appContext, checkoutStr, name, new PaymentWebViewClient(this, ppData.successUrl, ppData.cancelUrl));
						// The dismiss listener is attached before show, so closing the dialog in
						// any way reaches it.
						checkoutDialog.setOnDismissListener(new PaymentMethodsDismissListener(this));
						checkoutDialog.show();
					}
					return true;
					
					
				// In-app purchase result: codes 0 and 2 show an error popup and report the
				// attempt; code 1 and any other code only clear the flags.
				case 25:
					InAppInternalPaymentData inAppData = (InAppInternalPaymentData)dataObj;
					switch (inAppData.code)
					{
						case 0: 
						case 2: 
							ResponseCode payment = inAppData.payment;
							GameSettingsStore st = AppManager.getInstance2().getStringTable();
							PopUpGenData data = new PopUpGenData();
							// Offers another method (Yes runs the back action, No the close
							// action) when settings suggest alternatives and one method is listed,
							// or when forced; otherwise it tells the user to try later.
							if (((st.openDatabase().suggestPaymentAlternatives) && (this.paymentMethods.size() == 1)) || (this.forcePaymentOptions))
							{
								data.setTitleSubtitleText(null, null, st.getTranslation("ERROR_GOOGLE_IN_APP_ACCESSING_TEXT") + "\n" + st.getTranslation("TRY_ANOTHER_PAYMENT_QUESTION"));
								data.setButtons(new ButtonGenData(new PaymentMethodsBackAction(this), st.getTranslation("BUTTON_YES"), null)
										, new ButtonGenData(new PaymentMethodsCloseAction(this), st.getTranslation("BUTTON_NO"), null));
							}
							else
							{
								data.setTitleSubtitleText(null, null, st.getTranslation("ERROR_GOOGLE_IN_APP_ACCESSING_TEXT") + "\n" + st.getTranslation("PLEASE_TRY_AGAIN_LATER"));
								// An OK button is added when the first method has a single option,
								// the case where handleData bought it directly without showing a
								// list.
								if (!this.paymentMethods.isEmpty() && ((PaymentMethodData)this.paymentMethods.get(0)).items.size() == 1)
								{
									data.setButtons(new ButtonGenData(new PaymentMethodsDismissAction(this), st.getTranslation("BUTTON_OK"), null), null);
								}
							}
							
							showPopUp(data);
							// Reports the failed attempt with the payment response text when an
							// option was chosen.
							if (this.selectedOption != null)
							{
								AppManager.getInstance2().getDialogManager().reportPurchase(this.selectedOption.code, this.currency, this.selectedOption.amount, payment.toString());
								break;
							}
							break;
					case 1:
					default: 
						break;
					}		
					
					// Flags are cleared for every in-app result code, so another option can be
					// picked.
					clearPurchaseFlags();
					return true;
			}
		}
		
		return super.handleData(dataObj);
	}
	
	/**
	 * Recycles the title bitmap and the grid drawables before the superclass releases its own; the
	 * title drawable must be a BitmapDrawable for the cast to succeed.
	 */
	@Override
	public final void releaseResources()
	{
		  if ((this.titleView != null) && (this.titleView.imageView.getDrawable() != null))
		  {
			  Bitmap bitmap = ((BitmapDrawable)this.titleView.imageView.getDrawable()).getBitmap();
			  bitmap.recycle();
		  }
		  
		  this.methodGrid.recycleDrawables();
		  super.releaseResources();
	}
		  
	/**
	 * Switches to the option list for a method code: methods 1, 3, 7 and 2 get a title and list at
	 * once, in-app choices go through buildStatusMap, then header columns, visibility and the
	 * value header text are set.
	 */
	public final void selectPaymentMethod(int methodCode)
	{
		  
		PaymentMethodData sourceData;
		
	    switch (methodCode)
	    {
		    case 3: 
                sourceData = findPaymentMethod(3);
                showMethodOptions(sourceData, "ZONG");
                break;
		    case 2: 
		    	logMethodSelected("CREDIT");

		      // Clearance method 4 routes credit cards through the in-app gate; any other value
		      // shows the card method's own options.
		      switch (AppManager.getInstance2().getStringTable().openDatabase().creditCardClearanceMethod)
		      {
		        case 4: 
		        	buildStatusMap();
			        break;
		        default: 
		          PaymentMethodData data = findPaymentMethod(2);
		          setTitleText(data.methodTitle);
		          this.optionsList.setPaymentMethod(data);
		          break;
		      }
		      break;
		      
		      
		    case 4: 
		    	logMethodSelected("INAPP");
		    	buildStatusMap();
		    	break;
		    
			case 1: 
				sourceData = findPaymentMethod(1);
				showMethodOptions(sourceData, "PAYPAL");
				break;
			case 7: 
				sourceData = findPaymentMethod(7);
				showMethodOptions(sourceData, "BILL_TO_MOBILE");
				break;

		}

	    // Without bonus columns, the bonus and total headers are hidden. With them, the value
	    // header is hidden.
	    if (!this.optionsList.adapter.hasNotes)
		{
			this.bonusHeader.setVisibility(View.GONE);
			this.totalHeader.setVisibility(View.GONE);
			this.valueHeader.setVisibility(View.VISIBLE);
		}
	    else
		{
			this.bonusHeader.setVisibility(View.VISIBLE);
			this.totalHeader.setVisibility(View.VISIBLE);
			this.valueHeader.setVisibility(View.GONE);
		}

		// Set here so onBackPressed returns to the grid when several methods exist.
		this.currentView = PaymentMode.OPTIONS;
		this.methodGrid.setVisibility(View.INVISIBLE);
		this.optionsLayout.setVisibility(View.VISIBLE);
		this.optionsList.setVisibility(View.VISIBLE);
		
		TextView localTextView = this.valueHeader;
		GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
		String txt;

		if (currency == 5)
			txt = stringTable.getTranslation("VALUE_FOR_MONEY_GOLD");
		else
			txt = stringTable.getTranslation("VALUE_FOR_MONEY_DIAMONDS");		
		
		this.textParams.clear();
		// Takes the symbol from the first option of the first listed method, so paymentMethods
		// must hold at least one method with an option. Example: symbol "$" replaces the CURRENCY
		// placeholder in the translated text.
		this.textParams.put("CURRENCY", ((PaymentMethodData)this.paymentMethods.get(0)).paymentOptions[0].currencySymbol);
		localTextView.setText(AppUtils.replacePlaceholders(txt, this.textParams));
	}
	
	/**
	 * Starts buying the option at optionIndex in methodData.items. A shown guest dialog, a null
	 * method, an index past the end or a purchase already in progress stops it. It dispatches on
	 * the option code, then reports the attempt with response "0" for every code except 7.
	 */
	public final void selectPaymentOption(int optionIndex, PaymentMethodData methodData)
	{
		if (AppManager.getInstance2().showGuestDialog(this.activity))
			return;
		Vector options;	
		if (methodData != null)
			options = methodData.items;
		else
			options = null;
		
		if ((options != null) && (optionIndex < options.size()) && (!this.purchaseInProgress))
		{
			// Both flags are set before dispatch: purchaseInProgress blocks repeated taps,
			// pendingFinish lets the next ACCOUNT_INFO reply close the screen.
			this.purchaseInProgress = true;
			this.pendingFinish = true;
			PaymentOptionData optionData = (PaymentOptionData)options.get(optionIndex);
			this.selectedOption = optionData;
			
			String currencyStr;
			if (this.currency == 5)
				currencyStr = "Gold";
			else
				currencyStr = "Diamonds";
			
			// Logs the chosen amount under a Gold or Diamonds stat name.
			AppManager.getInstance2().logStat(this, currencyStr + "_PaymentOption", "Amount=" + optionData.amount);
			switch(optionData.code)
			{
				// Codes 1 and 2 both send a checkout request; the reply comes back as case 60 in
				// handleData.
				case 1: 
				    trackPurchase(methodData, optionData);
				    break;
				    
				// Other codes show success at once, clear the flags so another option can be
				// picked, and open the option uri through an ACTION_VIEW intent.
				default: 
				    showPaymentSuccess(null);
				    clearPurchaseFlags();
					String uri = optionData.uri;
				    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
				    break;
				    
				case 2: 
					trackPurchase(methodData, optionData);
				    break;
				    
				// Store purchase by product id; productRequested lets handleResume clear the flags
				// when the user returns.
				case 4: 
				    Object[] args2 = {"requestPurchase productId=" + optionData.productId};					
				    AppManager.getInstance2().getDialogManager().startPurchase(String.valueOf(optionData.productId), null);
				    
				    this.productRequested = true;
				    break;
				// Bill-to-mobile checkout using the SIM country, the method's custom value and the
				// account id; its reply is case 5 in handleData.
				case 7:
					AppManager.getInstance2().getDialogManager().billToMobileCheckout(this.currency, this.simCountry, optionData.productId, methodData.custom, AppManager.getInstance2().getStringTable().getAccountId());
					break;
				// External payment activity: the request is filled with the decoded option uri and
				// details, tagged with custom plus the current time in milliseconds, and started
				// for result 15067.
				case 3:
					zongRequest = buildZongRequest(activity.getPackageName(), methodData.baseUrl, methodData.recipient);
					if (zongRequest != null)
					{
						zongRequest.a(URLDecoder.decode(optionData.uri), 
								optionData.amount, optionData.quantity, optionData.description, optionData.text);
						zongRequest.i(methodData.custom + "|" + System.currentTimeMillis());
						Intent i = new Intent("com.telnerix.mobile.PAYMENT." + activity.getPackageName());
						i.putExtra("com.telnerix.intent.Request", zongRequest);
						startActivityForResult(i, 15067);
					}
			} 
			
			// Bill-to-mobile attempts are not reported here.
			if (optionData.code != 7) {
				AppManager.getInstance2().getDialogManager().reportPurchase(optionData.code, this.currency, optionData.amount, "0");
			}
		 }
	}

	/**
	 * Linear search returning the first listed method with the code, or null when none matches.
	 */
	private PaymentMethodData findPaymentMethod(int code)
	{
	    Iterator localIterator = this.paymentMethods.iterator();
	    while (localIterator.hasNext())
	    {
	    	  PaymentMethodData localPaymentMethodData = (PaymentMethodData)localIterator.next();
	      
		    if (localPaymentMethodData.code == code)
		    	return localPaymentMethodData;
	    }
	    return null;
	}
	
	/**
	 * For request 15067 a RESULT_OK with extras reads the chosen price point index, takes that
	 * point's amount from zongRequest, reports it and shows success; flags are cleared for any
	 * result code. Other request codes go to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 15067: 

			if (resultCode == Activity.RESULT_OK)
			{
				Bundle bundle = data.getExtras();
				if (bundle != null)
				{
					int selectedIndex = bundle.getInt("com.telnerix.intent.SelectPricePointIndex");
					this.selectedAmount = ((ZongPricePointsElement) zongRequest.n().get(selectedIndex)).b();
					Object[] args = {"Zong amount = " + this.selectedAmount};
					AppManager.getInstance2().getDialogManager().reportPurchase(3, this.currency, this.selectedAmount, this.zongRequest.j());
					showPaymentSuccess("Zong ok extras.size() = " + bundle.size());
				}				
			}
			clearPurchaseFlags();
			break;
		default: 
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Reads Currency (default 5), Method (default -1) and PurchaseCategory from the launching
	 * intent, then works out useSimCountry and simCountry.
	 */
	@Override
	public final void handleCreate(Bundle savedInstanceState)
	{
		super.handleCreate(savedInstanceState);
		this.appContext = this;
		this.currency = getIntent().getIntExtra("Currency", 5);
		this.requestedMethod = getIntent().getIntExtra("Method", -1);
		this.purchaseCategory = getIntent().getStringExtra("PurchaseCategory");		
		this.currentView = PaymentMode.PAYMENT_METHODS;
		GameSettingsData gameSettings = AppManager.getInstance2().getStringTable().openDatabase();

		this.useSimCountry = AppUtils.isFeatureEnabled();
		// The SIM country is read only when method 3 is enabled; it is upper-cased, e.g. "us"
		// becomes "US", and stays null when the SIM reports none.
		if ((this.useSimCountry) && (gameSettings != null) && (gameSettings.zongActive) ) {
			PhoneStateHelper.getInstance();
			SimInfo simInfo = PhoneStateHelper.getPhoneState(this);
			String str = simInfo.getSimCountryIso();
			if (str != null) 
				this.simCountry = str.toUpperCase();
			
			Object[] args = {"simCountry = " + str};
		}
		
		// Recomputed so the flag is false when settings are missing or disable method 3, which
		// handleData relies on to filter that method.
		this.useSimCountry = this.useSimCountry && gameSettings != null && gameSettings.zongActive;
	}

	/**
	 * Shared path for methods that open their option list directly: log the choice, set the title
	 * and fill the list.
	 */
	private void showMethodOptions(PaymentMethodData methodData, String methodName)
	{
		
		logMethodSelected(methodName);	
		setTitleText(methodData.methodTitle);
		this.optionsList.setPaymentMethod(methodData);
	}
	
	/**
	 * Logs the method name and the Gold or Diamonds label as a PAYMENT_METHOD_SELECTED stat.
	 */
	private void logMethodSelected(String methodName)
	{
		String currencyStr = currency == 5?"Gold":"Diamonds";
		
		AppManager.getInstance2().logStat(this, "PAYMENT_METHOD_SELECTED", "Method=" + methodName, "Currency=" + currencyStr);		
	}
	
	/**
	 * Gate for in-app purchases: billing state 2 shows an update popup with Close and Learn More,
	 * the latter opening the help url, and clears the flags; any other state opens method 4's
	 * options.
	 */
	private void buildStatusMap()
	{
		if (this.inAppAvailability == 2)
		{
			GameSettingsStore stringTable;			
			String uriStr = getString(R.string.market_update_help_url);
			
			// Fills %lang% and %region% from the default locale in lower case, so a locale of
			// en_US gives "en" and "us".
			if (uriStr.contains("%lang%") || uriStr.contains("%region%"))
			{
				Locale locale = Locale.getDefault();			
				uriStr = uriStr.replace("%lang%", locale.getLanguage().toLowerCase())
								.replace("%region%", locale.getCountry().toLowerCase());
			}
			
			stringTable = AppManager.getInstance2().getStringTable();
			PopUpGenData data = new PopUpGenData();
			data.setTitleSubtitleText(stringTable.getTranslation("ERROR_GOOGLE_IN_APP_VERSION_TITLE"), stringTable.getTranslation("ERROR_GOOGLE_IN_APP_VERSION_TEXT"), null);
			data.setButtons(new ButtonGenData(null, stringTable.getTranslation("BUTTON_CLOSE"), null)
						, new ButtonGenData(new PaymentMethodsOpenUrlAction(this, uriStr), stringTable.getTranslation("LEARN_MORE"), null));
			showPopUp(data);
			clearPurchaseFlags();		
		
		}
		else
		{
			PaymentMethodData data = findPaymentMethod(4);
			setTitleText(data.methodTitle);
			this.optionsList.setPaymentMethod(data);
		}
	}
	
	/**
	 * Sends a checkout request for the method and option, and saves the amount and method code for
	 * the dialog title and for later readers.
	 */
	private void trackPurchase(PaymentMethodData data, PaymentOptionData option) 
	{				
		AppManager.getInstance2().getDialogManager().payPalSetExpressCheckout(data.code, option.amount, data.custom, option.description);
		this.selectedAmount = option.amount;
		this.selectedMethod = data.code;
	}
	
	/**
	 * Builds the external payment request from the package name, recipient, base url, account id
	 * and SIM details.
	 */
	private ZongPaymentRequest buildZongRequest(String packageName, String baseUrl, String recipient) 
	{
		PhoneStateHelper.getInstance();
		SimInfo simInfo = PhoneStateHelper.getPhoneState(this);
		ZongPaymentRequest request = new ZongPaymentRequest();
		
		request.a(Boolean.valueOf(false));
		request.b(Boolean.valueOf(false));
		request.a(packageName); 
		request.b(recipient);
		request.c(baseUrl);
		request.j(AppManager.getInstance2().getStringTable().getAccountId());
		request.d("en"); 
		request.f("USD");
		request.h(request.b().booleanValue()?null:simInfo.getSimOperator());
	    
	    // The country falls back to "US" when handleCreate read no SIM country.
	    if (simCountry != null )
	    {
	    	request.e(simCountry); 
	    }
	    else
	    {
	    	request.e("US"); 
	    }
    
	    if (request.b().booleanValue()) {
	    	request.g("+15555550222"); 
	    }
	    else
	    {
	    	String countryCode = null;
	    	// A failure reading the phone number is logged and countryCode stays null, so the
	    	// request is still returned.
	    	try
	    	{
	    		countryCode = simInfo.getPhoneNumber(simCountry);
	    	}
	    	catch (Exception e)
	    	{
	    		Logger2.logError(this, e);
	    	}
		    request.g(countryCode);
	    } 
	    
		return request;
	}

	/**
	 * In the option list, back returns to the grid when more than one method exists; otherwise,
	 * and on the grid, the superclass handles it.
	 */
	@Override
	public void onBackPressed()
	{
	    switch (getViewSwitchMap()[this.currentView.ordinal()])
	    {
	    	case 1: 
	    		if (this.paymentMethods.size() > 1)
	    		{
	    			showMethodGrid();
	    			break;
	    		}
	    		// With a single method there is no grid to return to; fall through
	    	case 2: 
	    		super.onBackPressed();
	    		break;
	    }
	}
	
	/**
	 * Lets helper classes return this screen to the method grid.
	 */
	public static void backToMethodGrid(PaymentMethodsActivity paraPaymentMethodsActivity)
	{
		paraPaymentMethodsActivity.showMethodGrid();
	}
	
	
	@Override
	protected final void setupContent()
	{
		setContentView(R.layout.payment_method_layout);
	}
	
	/**
	 * Resets the chosen option and the in-progress flag, restores the title and shows the grid
	 * when methods exist; the option layout is hidden either way.
	 */
	private void showMethodGrid()
	{
		this.purchaseInProgress = false;
		this.selectedOption = null;
		updateTitle();
		this.currentView = PaymentMode.PAYMENT_METHODS;
		if ((this.paymentMethods != null) && (this.paymentMethods.size() > 0))
		{
			this.methodGrid.setVisibility(View.VISIBLE);
		}
		this.optionsLayout.setVisibility(View.INVISIBLE);
	}
	
	public static void clearPurchaseFlagsFor(PaymentMethodsActivity paraPaymentMethodsActivity)
	{
		paraPaymentMethodsActivity.clearPurchaseFlags();
	}
	
	/**
	 * Reopens option selection; pendingFinish is left set, so a later ACCOUNT_INFO reply still
	 * closes the screen.
	 */
	private void clearPurchaseFlags()
	{
		this.purchaseInProgress = false;
		this.productRequested = false;
	}

	/**
	 * Shows a type 1 success popup whose OK button runs the exit action.
	 */
	private void showPaymentSuccess(String paySection)
	{
		Object[] args = {"paymentSucceeded = " + paySection};
		GameSettingsStore stringTable;		
		stringTable = AppManager.getInstance2().getStringTable();
		PopUpGenData data = new PopUpGenData();
		data.setTitleSubtitleText(null, null, stringTable.getTranslation("BUY_SUCCESS_MESSAGE"));
		data.setButtons(new ButtonGenData(new PaymentMethodsExitAction(this), stringTable.getTranslation("BUTTON_OK"), null), null);		
		data.type = 1;
		showPopUp(data);
	}
	
	public static void reloadPaymentMethodsFor(PaymentMethodsActivity paraPaymentMethodsActivity)
	{
		paraPaymentMethodsActivity.reloadPaymentMethods();
	}
	
	/**
	 * Empties the list, returns to the grid and asks again with the intent values and the current
	 * forcePaymentOptions; the reply is handled as case 40.
	 */
	private void reloadPaymentMethods()
	{
		clearPaymentMethods();
		showMethodGrid();
		AppManager.getInstance2().getDialogManager().getPaymentMethods(this.currency, this.requestedMethod, this.simCountry, this.forcePaymentOptions, this.purchaseCategory);
	}
	
	/**
	 * Sets the buy-coins title and shows its icon when currency is 5; other currencies keep
	 * whatever text is already set.
	 */
	private void updateTitle()
	{
		if (this.currency == 5)
		{
			this.titleView.textView.setText(AppManager.getInstance2().getStringTable().getTranslation("BUY_COINS_TITLE"));
			this.titleView.imageView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Option list titles hide the icon; a null title becomes an empty string.
	 */
	private void setTitleText(String title)
	{
		if (title == null)
			this.titleView.textView.setText("");
		else
		  this.titleView.textView.setText(title);
		this.titleView.imageView.setVisibility(View.GONE);
	}

	/**
	 * Binds the grid, option list and header, sizes the header text and title from the screen and
	 * back button, and hides the tab buttons and the option layout until a method is chosen.
	 */
	@Override
	public final void onInitViews()
	{
		  super.onInitViews();
		  ((ImageView)findViewById(R.id.MainBg)).setImageBitmap(AppManager.getInstance2().getLogoBitmap()); 
		  ((BackButton)findViewById(R.id.BackBtnTop)).register();
		  
		  this.methodGrid = ((PaymentMethodGridView)findViewById(R.id.PaymentGridView));
		  this.optionsLayout = ((RelativeLayout)findViewById(R.id.OptionsListLayout));
		  this.optionsList = ((PaymentsOptionsListView)this.optionsLayout.findViewById(android.R.id.list));
		  this.optionsList.setOnItemClickListener(new PaymentMethodsItemClickListener(this));
		  
		  this.tabButtons = new Button[3];
		  this.tabButtons[0] = ((Button)this.optionsLayout.findViewById(R.id.Tab1Btn));
		  this.tabButtons[1] = ((Button)this.optionsLayout.findViewById(R.id.Tab2Btn));
		  this.tabButtons[2] = ((Button)this.optionsLayout.findViewById(R.id.Tab3Btn));
		  
		  AssetBitmapLoader bitmapLoader = AppManager.getInstance2().getScreenHelper();
		  this.screenWidth = bitmapLoader.scaleX;
		  this.screenHeight = bitmapLoader.scaleY;
		  
		  // Header text size is 5% of screenWidth, e.g. 720 px wide gives 36 px.
		  int line = (int)(this.screenWidth * 0.05);
		  
		  this.headerLayout = ((LinearLayout)this.optionsLayout.findViewById(R.id.Header));
		  // -16777216 is 0xFF000000, opaque black.
		  this.headerLayout.setBackgroundColor(-16777216);

		  TextView col1 = (TextView)this.headerLayout.findViewById(R.id.Col1);
		  col1.setTextColor(getResources().getColor(R.color.TableTitleColor));
		  // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in pixels.
		  col1.setTextSize(0, line);
		  
		  TextView col2 = (TextView)this.headerLayout.findViewById(R.id.Col2);
		  col2.setTextColor(getResources().getColor(R.color.TableTitleColor));
		  col2.setTextSize(0, line);
		
		  TextView col3 = (TextView)this.headerLayout.findViewById(R.id.Col3);
		  this.bonusHeader = col3;
		  col3.setTextSize(0, line);
		  col3.setTextColor(getResources().getColor(R.color.TableTitleColor));
		  
		  TextView col4 = (TextView)this.headerLayout.findViewById(R.id.Col4);
		  this.totalHeader = col4;
		  col4.setTextSize(0, line);
		  col4.setTextColor(getResources().getColor(R.color.TableTitleColor));
		  
		  TextView col5 = (TextView)this.headerLayout.findViewById(R.id.Col5);
		  this.valueHeader = col5;
		  col5.setTextSize(0, line);
		  col5.setTextColor(getResources().getColor(R.color.TableTitleColor));
		  
		  Button col6 = (Button)this.headerLayout.findViewById(R.id.Col6);
		  // Width is 20% of screenHeight and height -1 (MATCH_PARENT); INVISIBLE keeps the
		  // button's space in the header row.
		  col6.setLayoutParams(new LinearLayout.LayoutParams((int)(this.screenHeight * 0.2), -1));
		  col6.setTextColor(getResources().getColor(R.color.TableTitleColor));
		  col6.setVisibility(View.INVISIBLE);
		  
		  GameSettingsStore stringTable = AppManager.getInstance2().getStringTable();
		  col1.setText(stringTable.getTranslation("PRICE"));
		  col2.setText(stringTable.getTranslation("AMOUNT"));
		  col3.setText(stringTable.getTranslation("BONUS"));
		  col4.setText(stringTable.getTranslation("TOTAL"));
		  
		  this.optionsLayout.setVisibility(View.INVISIBLE);
		  this.tabButtons[2].setVisibility(View.GONE);
		  this.titleView = ((EnhancedTextView)findViewById(R.id.Title));
		  // Example: pressScale 100 gives a text size of 60 and an icon of 72 by 72.
		  this.titleIconSize = (int)(((BackButton)getActionButton()).pressScale * 0.6);
		  this.titleBarHeight = (int)(this.titleIconSize * 1.2D);
		  updateTitle();
		  // The title width is screenWidth minus 1.3 times pressAlpha. Rule 6 aligns its top with
		  // the back button, and rule 9 aligns it to the parent's left edge.
		  RelativeLayout.LayoutParams localmiLayoutParams = new RelativeLayout.LayoutParams((int)(this.screenWidth - ((BackButton)getActionButton()).pressAlpha * 1.3F), -2);
		  
		  localmiLayoutParams.addRule(6, R.id.BackBtnTop);
		  localmiLayoutParams.addRule(9);
		  
		  this.titleView.setLayoutParams(localmiLayoutParams);
		  
		  this.titleView.setTextSize(this.titleIconSize);
		  this.titleView.setImageSize(this.titleBarHeight, this.titleBarHeight);
		  this.titleView.setImage(AppManager.getInstance2().getScreenHelper().getBitmapDrawable(19, false), 0);
		  this.titleView.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		  this.titleView.textView.setLines(1);
		  this.titleView.textView.setTextColor(getResources().getColor(R.color.HeaderMainTextColor));
		  // Gravity 17 is Gravity.CENTER.
		  this.titleView.textView.setGravity(17);
		  this.methodGrid.updateLayout();
		  this.tabButtons[0].setVisibility(View.GONE);
		  this.tabButtons[1].setVisibility(View.GONE);  
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
  
	/**
	 * The first resume fetches the method list; a resume after a store purchase request clears the
	 * flags so options can be tapped again.
	 */
	@Override
	public final void handleResume()
	{
		super.handleResume();
	    if (!this.initialized3)
	    {
	    	reloadPaymentMethods();
	    	this.initialized3 = true;
	    }
	    
	    if (this.productRequested)
	    {
	    	clearPurchaseFlags();
	    }
	}

	/**
	 * Built once and cached in a static field; each try ignores NoSuchFieldError, so a missing
	 * enum constant leaves its slot at 0, which matches no handled case.
	 */
	private static int[] getRequestSwitchMap()
	{
	    int[] arrayOfInt = requestSwitchMap;
	    
	    if (arrayOfInt == null)
	    {
	    	arrayOfInt = new int[ProtocolMessageType.values().length];
	    	try { arrayOfInt[ProtocolMessageType.ACCOUNT_BALANCE_UPDATE.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.ACCOUNT_INFO.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.ACTIVE_LANGUAGE.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.AMAZON_VERIFIED_TRANSACTION.ordinal()] = 26; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.ASSET_REGISTRATION.ordinal()] = 63; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.AVATAR.ordinal()] = 4; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.BILL_TO_MOBILE.ordinal()] = 5; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.BUDDY_UPDATE.ordinal()] = 6; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.BUTTON.ordinal()] = 7; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.CHANGE_LANGUAGE.ordinal()] = 9; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.CLAIM_PROMOTION.ordinal()] = 18; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.CONNECTION_CHANGED.ordinal()] = 10; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.CONNECTION_FIXED.ordinal()] = 11; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.COUNTRY.ordinal()] = 12; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.CREATE_PROMOTION.ordinal()] = 17; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.DELETE_CONVERSATION.ordinal()] = 13; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.DELETE_SYSTEM_MESSAGE.ordinal()] = 14; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.DRAGON_WIDGET_BONUS.ordinal()] = 15; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.EMAIL_SENT.ordinal()] = 16; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.END_PROCESS.ordinal()] = 20; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.FB_API_CONNECT.ordinal()] = 21; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.FRIENDS_INVITATION.ordinal()] = 22; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.GAME_SETTINGS.ordinal()] = 23; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.GCM_REGISTER.ordinal()] = 8; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.GOOGLE_VERIFIED_TRANSACTION.ordinal()] = 24; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.INAPP_INTERNAL_PAYMENT_MSG.ordinal()] = 25; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.INIT.ordinal()] = 27; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.INTERNAL_INFO_DATA.ordinal()] = 28; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.INTERNAL_MOVE_MAIN_MENU.ordinal()] = 29; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LANGUAGE_TRANSLATION.ordinal()] = 30; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LEAVE_TABLE.ordinal()] = 59; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST.ordinal()] = 32; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_AVATARS.ordinal()] = 33; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_CONVERSATIONS.ordinal()] = 35; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_CONVERSATION_MESSAGES.ordinal()] = 34; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_COUNTRIES.ordinal()] = 36; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_DAILY_BONUSES.ordinal()] = 47; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_DOWNLOAD_GAMES.ordinal()] = 38; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_DYNAMIC_LINKS.ordinal()] = 37; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_LANGUAGES.ordinal()] = 39; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_PAYMENT_METHODS.ordinal()] = 40; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_PLAYER_INFO.ordinal()] = 41; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_PROCESS_OPTIONS.ordinal()] = 42; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_PROMOTIONS.ordinal()] = 46; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_SEARCH_ONLINE_PLAYERS.ordinal()] = 45; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_SERVERS.ordinal()] = 43; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LIST_VIRTUAL_GOODS.ordinal()] = 44; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.LOGIN_INFO.ordinal()] = 48; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.MAIL_MESSAGE.ordinal()] = 49; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.NEW_CONVERSATION_MESSAGE.ordinal()] = 50; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.PASSWORD_RECOVERY.ordinal()] = 53; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.PONG.ordinal()] = 51; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.PROMOTION_NOTIFICATION.ordinal()] = 19; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.RESET_SOUND.ordinal()] = 31; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.SERVER_ERROR.ordinal()] = 52; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.SERVER_ID.ordinal()] = 54; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.SERVER_NOTIFY.ordinal()] = 55; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.SERVER_POPUP.ordinal()] = 56; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.SERVER_SAVED_DATA.ordinal()] = 57; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.SET_EXPRESS_CHECKOUT.ordinal()] = 60; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.SUPPORTED_LANGUAGES.ordinal()] = 61; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.TABLE_DATA.ordinal()] = 58; } catch (NoSuchFieldError ignored) {}
	    	try { arrayOfInt[ProtocolMessageType.UPDATE_GAME_VIEW.ordinal()] = 62; } catch (NoSuchFieldError ignored) {}
		    requestSwitchMap = arrayOfInt;
		}
	    
		return arrayOfInt;
	}
	
	/**
	 * Same lazy cache for PaymentMode: OPTIONS maps to 1 and PAYMENT_METHODS to 2.
	 */
	private static int[] getViewSwitchMap()
	{
	    int[] arrayOfInt = viewSwitchMap;
	    if (arrayOfInt == null)
	    {
	    	arrayOfInt = new int[PaymentMode.values().length];
	
	    	try
		    { arrayOfInt[PaymentMode.OPTIONS.ordinal()] = 1; } catch (NoSuchFieldError localNoSuchFieldError2) {}
	    
	    	try
		    { arrayOfInt[PaymentMode.PAYMENT_METHODS.ordinal()] = 2; } catch (NoSuchFieldError localNoSuchFieldError1) {}
			
			viewSwitchMap = arrayOfInt;
		}

	    return arrayOfInt;
	}
	
	/**
	 * Routes the top back button to the back listener when the layout contains it.
	 */
	@Override
	protected final void initLayout()
	{
		Button btn =  (Button)findViewById(R.id.BackBtnTop);
		if (btn != null)
			btn.setOnClickListener(new PaymentMethodsBackListener(this));
	}
	
	
}
