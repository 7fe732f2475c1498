/*
 * Runs a two-step purchase screen: it asks the server for payment methods, shows them in a grid,
 * and then shows the chosen method's options in a list. Server replies arrive through handleData,
 * which filters the method list, opens checkout web dialogs, and shows result popups. The
 * paymentPending and purchaseRequested flags stop a second purchase while one is running, and
 * clearPending releases them once a result or resume arrives. The step field tracks which screen
 * is shown, so a back event on the options step returns to the method grid. Purchases are reported
 * to the local database, tagged with the currency chosen by the launching intent.
 */
package alnovio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telletia.farmcasino.R;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.protocol.dataobjects.BilltoMobileSetCheckoutData;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.protocol.dataobjects.DataObject;
import com.telletia.infra.protocol.dataobjects.DataObjectList;
import com.telletia.infra.protocol.dataobjects.GameSettingsGenData;
import com.telletia.infra.protocol.dataobjects.InAppInternalPaymentData;
import com.telletia.infra.protocol.dataobjects.InitData;
import com.telletia.infra.protocol.dataobjects.PayPalSetEcData;
import com.telletia.infra.protocol.dataobjects.PaymentMethodData;
import com.telletia.infra.protocol.dataobjects.PaymentOptionData;
import com.telletia.infra.ui.components.PopUpGenData;
import com.telnerix.android.engine.activities.ZongPaymentRequest;
import com.telnerix.android.engine.activities.ZongPricePointsElement;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public final class PaymentMethodsFragment
  extends BaseFragment
{
  /**
   * Request code passed to startActivityForResult for the price-point activity; onActivityResult
   * matches on it to recognise that activity's result.
   */
  private static final int ZONG_SELECT_PRICE_POINT_ID = 15067;
  /**
   * Sent with every payment-method request, and forces the yes/no alternatives popup after an
   * in-app payment message with code 2.
   */
  boolean confirmRequired;
  private int currency;
  /**
   * Billing state read once per method-list reply: 0 drops in-app methods from the list, and 2
   * makes the in-app path show the store-update popup.
   */
  private int gatewayState;
  private boolean initialized;
  /**
   * Set when an option is chosen and checked before the next one, so a second tap cannot start a
   * purchase while one is running.
   */
  private boolean paymentPending;
  private int paymentType;
  private PaymentViewHolder views;
  private int methodId;
  /**
   * Set only by the in-app store branch; onResume clears the pending flags when the screen comes
   * back with this set.
   */
  private boolean purchaseRequested;
  private String purchaseCategory;
  /**
   * Set on the first option choice and never reset here; from then on ACCOUNT_INFO replies are
   * routed through the back handling.
   */
  private boolean selectionActive;
  private PaymentOptionData selectedOption;
  private String countryCode;
  /**
   * PAYMENT_METHODS while the grid is shown and OPTIONS after selectMethod; handleMessage reads it
   * to decide how back is handled.
   */
  private PaymentScreenType step;
  /**
   * True after onCreate only if the feature flag, non-null game settings and the zongActive
   * setting all hold; otherwise methods with code 3 are dropped from the list.
   */
  private boolean useSimCountry;
  private ZongPaymentRequest zongRequest;
  /**
   * Holds the amount of the last chosen option or price point and is passed to reportPurchase
   * after a code-3 result.
   */
  float zongAmount;
  WebDialog payPalDialog;
  /**
   * Methods kept after filtering the server reply, in reply order; selectMethod and the popups
   * read it, and it is refilled on each list reply.
   */
  ArrayList<PaymentMethodData> paymentMethodData = new ArrayList<PaymentMethodData>();
  private HashMap textParams = new HashMap();
  
  /**
   * Linear search by method code that returns the first match, or null when no kept method has
   * that code, for example after the billing-state filter removed it.
   */
  private PaymentMethodData findMethodByType(int paramInt)
  {
    Iterator localIterator = this.paymentMethodData.iterator();
    while (localIterator.hasNext())
    {
      PaymentMethodData localPaymentMethodData = (PaymentMethodData)localIterator.next();
      if (localPaymentMethodData.code == paramInt) {
        return localPaymentMethodData;
      }
    }
    return null;
  }
  
  /**
   * Results for the price-point request are handled here and all other request codes go to the
   * superclass.
   */
  @Override
  public final void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    switch (paramInt1)
    {
    case ZONG_SELECT_PRICE_POINT_ID:
      switch (paramInt2)
      {
      // -1 is Activity.RESULT_OK; any other result just releases the pending flags below.
      case -1:
      {
        Bundle localBundle = paramIntent.getExtras();
        if (localBundle != null)
        {
          // The returned index picks an entry from the price-point list built into zongRequest,
          // and that entry's amount becomes zongAmount.
          int i = localBundle.getInt("com.telnerix.intent.SelectPricePointIndex");
          this.zongAmount = ((ZongPricePointsElement)this.zongRequest.n().get(i)).b();
          (new Object[1])[0] = ("Zong amount = " + this.zongAmount);
          // Purchases are reported with method type 3 and the current currency; the last argument
          // is taken from the request object.
          AppGenManager.getInstance().getLocalDb().reportPurchase(3, this.currency, this.zongAmount, this.zongRequest.j());
          showPaymentSucceeded("Zong ok extras.size() = " + localBundle.size());
        }
        break;
      }
      default:
        break;
      }
      // Runs for every result on this request code, whether it succeeded or was cancelled, so the
      // user can pick again.
      clearPending();
      break;
    default:
      super.onActivityResult(paramInt1, paramInt2, paramIntent);
      break;
    }
  }
  
  /**
   * Turns on back and data listening so handleMessage and handleData receive events, then reads
   * the launch parameters from the hosting activity's intent.
   */
  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.backListening = true;
    this.dataListening = true;
    Intent localIntent = getActivity().getIntent();
    // Currency defaults to 5, which the stat labels treat as Gold; any other value is logged as
    // Diamonds.
    this.currency = localIntent.getIntExtra("Currency", 5);
    this.methodId = localIntent.getIntExtra("Method", -1);
    this.purchaseCategory = localIntent.getStringExtra("PurchaseCategory");
    this.step = PaymentScreenType.PAYMENT_METHODS;
    GameSettingsGenData localGameSettingsGenData = AppGenManager.getInstance().getSettings().getGameSettings();
    this.useSimCountry = AppUtils.isFeatureEnabled();
    // The SIM country is read only when the feature flag is on and the game settings enable
    // zongActive.
    if ((this.useSimCountry) && (localGameSettingsGenData != null) && (localGameSettingsGenData.zongActive))
    {
      PhoneStateHelper.getInstance();
      String str = PhoneStateHelper.getPhoneState(getActivity()).getSimCountryIso();
      if (str != null) {
        // Upper-cased so that "us" becomes "US"; a null ISO code leaves countryCode null, and
        // buildZongRequest then falls back to "US".
        this.countryCode = str.toUpperCase();
      }
      (new Object[1])[0] = ("simCountry = " + str);
    }
    // Narrows the flag to the same three-part condition, so it stays true only when the SIM
    // country lookup was allowed.
    this.useSimCountry = (this.useSimCountry) && (localGameSettingsGenData != null) && (localGameSettingsGenData.zongActive);
  }
  
  /**
   * Starts the purchase for option paramInt of the given method; codes 1 and 2 use express
   * checkout, 3 the price-point activity, 4 the store, and 7 bill-to-mobile, while any other code
   * opens the option's URI.
   */
  public final void onPaymentOptionSelected(int paramInt, PaymentMethodData paramPaymentMethodData)
  {
    // When the guest dialog is shown instead, nothing else happens and no flags change.
    if (!AppGenManager.getInstance().showGuestDialog((AppGenActivity)getActivity()))
    {
      Vector localVector;
      if (paramPaymentMethodData != null) {
        localVector = paramPaymentMethodData.items;
      } else {
        localVector = null;
      }
      // Ignores the tap when the method has no items, the index is past the end, or a payment is
      // already pending.
      if ((localVector != null) && (paramInt < localVector.size()) && (!this.paymentPending))
      {
        this.paymentPending = true;
        this.selectionActive = true;
        PaymentOptionData localPaymentOptionData = (PaymentOptionData)localVector.get(paramInt);
        this.selectedOption = localPaymentOptionData;
        // Currency 5 is logged as Gold and any other value as Diamonds, for example
        // "Gold_PaymentOption" with "Amount=…".
        String str = this.currency == 5 ? "Gold" : "Diamonds";
        AppGenManager.getInstance().logStat(this, str + "_PaymentOption", "Amount=" + localPaymentOptionData.amount);
        switch (localPaymentOptionData.code)
        {
        case 1:
          applyOption(paramPaymentMethodData, localPaymentOptionData);
          break;
        case 2:
          applyOption(paramPaymentMethodData, localPaymentOptionData);
          break;
        case 3:
          // The arguments are the app package name, the method's baseUrl and its recipient, in the
          // order buildZongRequest expects them.
          this.zongRequest = buildZongRequest(getActivity().getPackageName(), paramPaymentMethodData.baseUrl, paramPaymentMethodData.recipient);
          if (this.zongRequest != null)
          {
            this.zongRequest.a(URLDecoder.decode(localPaymentOptionData.uri), localPaymentOptionData.amount, localPaymentOptionData.quantity, localPaymentOptionData.description, localPaymentOptionData.text);
            ZongPaymentRequest localZongPaymentRequest = this.zongRequest;
            // Tags the request with the method's custom value and the current time, as in
            // "custom|<millis>", which gives each request a distinct value.
            localZongPaymentRequest.i(paramPaymentMethodData.custom + "|" + System.currentTimeMillis());
            Intent localIntent = new Intent("com.telnerix.mobile.PAYMENT." + getActivity().getPackageName());
            localIntent.putExtra("com.telnerix.intent.Request", localZongPaymentRequest);
            // The intent action is built from the package name, and the result comes back to
            // onActivityResult under ZONG_SELECT_PRICE_POINT_ID.
            startActivityForResult(localIntent, ZONG_SELECT_PRICE_POINT_ID);
          }
          break;
        case 4:
        {
          (new Object[1])[0] = ("requestPurchase productId=" + localPaymentOptionData.productId);
          ServerConnection localLocalDb = AppGenManager.getInstance().getLocalDb();
          getActivity();
          localLocalDb.startPurchase(localPaymentOptionData.productId + "", null);
          // Set after the store purchase starts, so the next onResume releases the pending state.
          this.purchaseRequested = true;
          break;
        }
        // Bill-to-mobile sends the SIM country code and the stored phone number; its checkout URL
        // comes back as a BILL_TO_MOBILE reply.
        case 7:
          AppGenManager.getInstance().getLocalDb().billToMobileCheckout(this.currency, this.countryCode, localPaymentOptionData.productId, paramPaymentMethodData.custom, AppGenManager.getInstance().getSettings().getPhoneNumber());
          break;
        default:
        {
          // Shows success and clears pending before opening the URI, since this branch gets no
          // later reply to release the flags.
          showPaymentSucceeded(null);
          clearPending();
          String localUri = localPaymentOptionData.uri;
          startActivity(new Intent("android.intent.action.VIEW", Uri.parse(localUri)));
          break;
        }
        }
        // Code 7 is left out here; every other path reports the purchase at once with response
        // "0".
        if (localPaymentOptionData.code != 7) {
          AppGenManager.getInstance().getLocalDb().reportPurchase(localPaymentOptionData.code, this.currency, localPaymentOptionData.amount, "0");
        }
      }
    }
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
    Object[] logArgs = { "PaymentMethodsListActivity - ", "ON PAUSE !!!!" };
  }
  
  /**
   * The first resume loads the method list, and later resumes only release a store purchase that
   * is waiting.
   */
  @Override
  public final void onResume()
  {
    super.onResume();
    Object[] logArgs = { "PaymentMethodsListActivity - ", "ON RESUME !!!!" };
    if (!this.initialized)
    {
      requestPaymentMethods();
      this.initialized = true;
    }
    if (this.purchaseRequested) {
      clearPending();
    }
  }
  
  public final void registerListeners() {}
  
  /**
   * Shows the option list for a method code from the server, sets the title and stat, and then
   * switches the view to the options step whatever the code was.
   */
  public final void selectMethod(int paramInt)
  {
    switch (paramInt)
    {
    case 1:
      applyMethod(findMethodByType(1), "PAYPAL");
      break;
    case 2:
      trackMethodSelected("CREDIT");
      // When the game settings say credit cards clear through method 4, the credit choice takes
      // the in-app path instead.
      switch (AppGenManager.getInstance().getSettings().getGameSettings().creditCardClearanceMethod)
      {
      case 4:
        unregisterListeners();
        break;
      default:
      {
        PaymentMethodData localPaymentMethodData = findMethodByType(2);
        setPurchaseLabel(localPaymentMethodData.methodTitle);
        this.views.optionsList.setPaymentMethod(localPaymentMethodData);
        break;
      }
      }
      break;
    case 3:
      applyMethod(findMethodByType(3), "ZONG");
      break;
    case 4:
      trackMethodSelected("INAPP");
      unregisterListeners();
      break;
    case 7:
      applyMethod(findMethodByType(7), "BILL_TO_MOBILE");
      break;
    default:
      break;
    }
    // When totals are off, message and total are removed from layout (GONE); when they are on,
    // the hint is removed instead.
    if (!this.views.optionsList.adapter.hideDetails)
    {
      this.views.message.setVisibility(View.GONE);
      this.views.total.setVisibility(View.GONE);
      this.views.hint.setVisibility(View.VISIBLE);
    }
    else
    {
      this.views.message.setVisibility(View.VISIBLE);
      this.views.total.setVisibility(View.VISIBLE);
      this.views.hint.setVisibility(View.GONE);
    }
    this.step = PaymentScreenType.OPTIONS;
    // Switches to the options step: the method list becomes INVISIBLE, the container and
    // options VISIBLE. resetSelection reverses this.
    this.views.paymentGrid.setVisibility(View.INVISIBLE);
    this.views.container.setVisibility(View.VISIBLE);
    this.views.optionsList.setVisibility(View.VISIBLE);
    TextView localTextView = this.views.hint;
    GameSessionBase localGameSessionBase = AppGenManager.getInstance().getSettings();
    int i = this.currency;
    // The hint text gets its CURRENCY placeholder from the first option of the first kept method,
    // so this needs at least one method with at least one option; the list filter keeps only
    // methods that have options.
    String str = localGameSessionBase.getTranslation("TODO");
    this.textParams.clear();
    this.textParams.put("CURRENCY", ((PaymentMethodData)this.paymentMethodData.get(0)).paymentOptions[0].currencySymbol);
    localTextView.setText(AppUtils.replacePlaceholders(str, this.textParams));
  }
  
  /**
   * Shared path for PayPal, the price-point method and bill-to-mobile: stat, title, then the
   * option list; a null method here would fail when its title is read.
   */
  private void applyMethod(PaymentMethodData paramPaymentMethodData, String paramString)
  {
    trackMethodSelected(paramString);
    setPurchaseLabel(paramPaymentMethodData.methodTitle);
    this.views.optionsList.setPaymentMethod(paramPaymentMethodData);
  }
  
  /**
   * Logs PAYMENT_METHOD_SELECTED with the method label and Gold or Diamonds, chosen the same way
   * as in onPaymentOptionSelected.
   */
  private void trackMethodSelected(String paramString)
  {
    String str = this.currency == 5 ? "Gold" : "Diamonds";
    AppGenManager.getInstance().logStat(this, "PAYMENT_METHOD_SELECTED", "Method=" + paramString, "Currency=" + str);
  }
  
  // With billing state 2 the user is asked to update the store app, otherwise the in-app method is shown
  private void unregisterListeners()
  {
    if (this.gatewayState == 2)
    {
      String str = getString(R.string.market_update_help_url);
      // Fills the help URL placeholders from the default locale in lower case; for en_US, "%lang%"
      // becomes "en" and "%region%" becomes "us".
      if ((str.contains("%lang%")) || (str.contains("%region%")))
      {
        Locale localLocale = Locale.getDefault();
        str = str.replace("%lang%", localLocale.getLanguage().toLowerCase()).replace("%region%", localLocale.getCountry().toLowerCase());
      }
      GameSessionBase localGameSessionBase = AppGenManager.getInstance().getSettings();
      PopUpGenData localPopUpGenData = new PopUpGenData();
      localPopUpGenData.setTitleSubtitleText(localGameSessionBase.getTranslation("TODO"), localGameSessionBase.getTranslation("TODO"), null);
      // The first button has no action and the second opens the help URL through OpenUrlAction.
      localPopUpGenData.setButtonPair(new ButtonGenData(null, localGameSessionBase.getTranslation("TODO"), null), new ButtonGenData(new OpenUrlAction(this, str), localGameSessionBase.getTranslation("TODO"), null));
      ((AppGenActivity)getActivity()).showPopUp(localPopUpGenData);
      // Releases the pending flags, since no purchase starts on this path.
      clearPending();
    }
    else
    {
      // Uses the in-app method with code 4, which the list filter keeps only when gatewayState is
      // not 0.
      PaymentMethodData localPaymentMethodData = findMethodByType(4);
      setPurchaseLabel(localPaymentMethodData.methodTitle);
      this.views.optionsList.setPaymentMethod(localPaymentMethodData);
    }
  }
  
  /**
   * Sends the express-checkout request and remembers the amount and method code;
   * SET_EXPRESS_CHECKOUT later reads paymentType to title its dialog "PayPal" for code 1 and
   * "Credit" otherwise.
   */
  private void applyOption(PaymentMethodData paramPaymentMethodData, PaymentOptionData paramPaymentOptionData)
  {
    AppGenManager.getInstance().getLocalDb().payPalSetExpressCheckout(paramPaymentMethodData.code, paramPaymentOptionData.amount, paramPaymentMethodData.custom, paramPaymentOptionData.description);
    this.zongAmount = paramPaymentOptionData.amount;
    this.paymentType = paramPaymentMethodData.code;
  }
  
  /**
   * Builds a request from the package name, recipient and base URL, the account id, the fixed
   * values "en" and "USD", and the SIM data.
   */
  private ZongPaymentRequest buildZongRequest(String paramString1, String paramString2, String paramString3)
  {
    String str = null;
    PhoneStateHelper.getInstance();
    SimInfo localSimInfo = PhoneStateHelper.getPhoneState(getActivity());
    ZongPaymentRequest localZongPaymentRequest = new ZongPaymentRequest();
    localZongPaymentRequest.a(Boolean.valueOf(false));
    localZongPaymentRequest.b(Boolean.valueOf(false));
    localZongPaymentRequest.a(paramString1);
    localZongPaymentRequest.b(paramString3);
    localZongPaymentRequest.c(paramString2);
    localZongPaymentRequest.j(AppGenManager.getInstance().getSettings().getAccountId());
    localZongPaymentRequest.d("en");
    localZongPaymentRequest.f("USD");
    localZongPaymentRequest.h(localZongPaymentRequest.b().booleanValue() ? null : localSimInfo.getSimOperator());
    // Without a SIM country from onCreate, the request uses "US".
    if (this.countryCode != null) {
      localZongPaymentRequest.e(this.countryCode);
    } else {
      localZongPaymentRequest.e("US");
    }
    if (localZongPaymentRequest.b())
    {
      localZongPaymentRequest.g("+15555550222");
    }
    else
    {
      // A failing phone-number lookup is logged, and the request then gets a null number.
      try
      {
        str = localSimInfo.getPhoneNumber(this.countryCode);
      }
      catch (Exception localException)
      {
        Logger2.logError(this, localException);
      }
      localZongPaymentRequest.g(str);
    }
    return localZongPaymentRequest;
  }
  
  /**
   * The returned page is what setupViews reads back through skin.getData(), so its data must be a
   * PaymentViewHolder.
   */
  @Override
  protected final Skin createSkin()
  {
    ServiceLocator.INSTANCE.getPlatformService();
    return new PaymentMethodsPage(this);
  }
  
  /**
   * Goes back to the method grid: clears the pending flag and the chosen option, resets the title,
   * and hides the options container.
   */
  final void resetSelection()
  {
    this.paymentPending = false;
    this.selectedOption = null;
    // Only currencies 5 and 6 have a title; any other value leaves the title text as it was.
    if (this.currency == 5) {
      this.views.title.textView.setText(AppGenManager.getInstance().getSettings().getTranslation("TODO"));
    } else if (this.currency == 6) {
      this.views.title.textView.setText(AppGenManager.getInstance().getSettings().getTranslation("TODO"));
    }
    this.step = PaymentScreenType.PAYMENT_METHODS;
    this.views.paymentGrid.setVisibility(View.VISIBLE);
    this.views.container.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Releases both purchase guards so onPaymentOptionSelected accepts a new choice.
   */
  final void clearPending()
  {
    this.paymentPending = false;
    this.purchaseRequested = false;
  }
  
  /**
   * Resets the view first, so a reload always starts from the grid; the reply arrives in
   * handleData as LIST_PAYMENT_METHODS.
   */
  final void requestPaymentMethods()
  {
    resetSelection();
    AppGenManager.getInstance().getLocalDb().getPaymentMethods(this.currency, this.methodId, this.countryCode, this.confirmRequired, this.purchaseCategory);
  }
  
  /**
   * A null title is shown as an empty string rather than passed to setText.
   */
  private void setPurchaseLabel(String paramString)
  {
    if (paramString == null) {
      this.views.title.textView.setText("");
    } else {
      this.views.title.textView.setText(paramString);
    }
  }
  
  /**
   * Back on the options step goes back to the grid and stops the event only when there are two or
   * more methods; with one method, or on the grid, the event passes on.
   */
  @Override
  protected final void handleMessage(Event paramEvent)
  {
    switch (this.step)
    {
    case OPTIONS:
      if (this.paymentMethodData.size() > 1)
      {
        resetSelection();
        paramEvent.propagating = false;
      }
      break;
    default:
      break;
    }
  }
  
  /**
   * Replies whose header status is not 0 are ignored entirely; each handled type except
   * ACCOUNT_INFO stops propagation.
   */
  @Override
  protected final void handleData(DataObject paramDataObject)
  {
    ProtocolMessage2 localProtocolMessage2 = paramDataObject.getHeader();
    if (localProtocolMessage2.getStatus() == 0)
    {
      switch ((ProtocolMessageType)localProtocolMessage2.type)
      {
      case ACCOUNT_INFO:
        if (this.selectionActive) {
          handleMessage(paramDataObject);
        }
        break;
      // Opens the bill-to-mobile start URL in a web dialog whose client watches for the reply's
      // backUrl.
      case BILL_TO_MOBILE:
      {
        BilltoMobileSetCheckoutData localCheckoutData = (BilltoMobileSetCheckoutData)paramDataObject;
        WebDialog localWebDialog = new WebDialog(getActivity(), localCheckoutData.startUrl, AppGenManager.getInstance().getSettings().getTranslation("TODO"), null);
        localWebDialog.setClient(new HelpWebViewClient2(this, localWebDialog, localCheckoutData.backUrl));
        localWebDialog.show();
        paramDataObject.propagating = false;
        break;
      }
      case INAPP_INTERNAL_PAYMENT_MSG:
      {
        InAppInternalPaymentData localPaymentData = (InAppInternalPaymentData)paramDataObject;
        switch (localPaymentData.code)
        {
        case 2:
        {
          ResponseCode localResponseCode = localPaymentData.payment;
          GameSessionBase localGameSessionBase = AppGenManager.getInstance().getSettings();
          // Offers the yes/no alternatives popup when the settings suggest alternatives and only
          // one method was kept, or when confirmRequired is set; otherwise a plain message popup
          // is shown.
          if (((localGameSessionBase.getGameSettings().suggestPaymentAlternatives) && (this.paymentMethodData.size() == 1)) || (this.confirmRequired))
          {
            PopUpGenData localPopUpGenData = new PopUpGenData();
            localPopUpGenData.setTitleSubtitleText(null, null, localGameSessionBase.getTranslation("TODO") + "\n" + localGameSessionBase.getTranslation("TODO"));
            localPopUpGenData.setButtonPair(new ButtonGenData(new PaymentFragmentToggleAction(this), localGameSessionBase.getTranslation("BUTTON_YES"), null), new ButtonGenData(new BackPressAction(this), localGameSessionBase.getTranslation("BUTTON_NO"), null));
            ((AppGenActivity)getActivity()).showPopUp(localPopUpGenData);
          }
          else
          {
            PopUpGenData localPopUpGenData = new PopUpGenData();
            localPopUpGenData.setTitleSubtitleText(null, null, localGameSessionBase.getTranslation("TODO") + "\n" + localGameSessionBase.getTranslation("TODO"));
            ((AppGenActivity)getActivity()).showPopUp(localPopUpGenData);
          }
          // Reports the failed or declined option together with the payment response code text,
          // when an option was chosen.
          if (this.selectedOption != null) {
            AppGenManager.getInstance().getLocalDb().reportPurchase(this.selectedOption.code, this.currency, this.selectedOption.amount, localResponseCode.toString());
          }
          break;
        }
        default:
          break;
        }
        // Any in-app payment message releases the pending flags, whatever its code.
        clearPending();
        paramDataObject.propagating = false;
        break;
      }
      case INIT:
        // Any init code other than 1 reloads the method list.
        if (((InitData)paramDataObject).initCode != 1) {
          requestPaymentMethods();
        }
        paramDataObject.propagating = false;
        break;
      case LIST_PAYMENT_METHODS:
      {
        DataObjectList localDataObjectList = (DataObjectList)paramDataObject;
        if ((localDataObjectList != null) && (localDataObjectList.getElements().length != 0))
        {
          PaymentMethodData[] arrayOfPaymentMethodData = (PaymentMethodData[])localDataObjectList.getElements();
          this.paymentMethodData.clear();
          if (arrayOfPaymentMethodData != null)
          {
            int billingChecked = 0;
            for (PaymentMethodData localPaymentMethodData : arrayOfPaymentMethodData)
            {
              // Keeps a method only if it has options, and drops code 3 unless useSimCountry is
              // true.
              if ((localPaymentMethodData.paymentOptions.length != 0) && ((localPaymentMethodData.code != 3) || (this.useSimCountry)))
              {
                // In-app methods, and credit cards when they clear through method 4, depend on the
                // billing state.
                if ((localPaymentMethodData.code == 4) || ((localPaymentMethodData.code == 2) && (AppGenManager.getInstance().getSettings().getGameSettings().creditCardClearanceMethod == 4)))
                {
                  // The billing state is read at most once per reply, on the first method that
                  // needs it.
                  if (billingChecked == 0)
                  {
                    this.gatewayState = AppGenManager.getInstance().getLocalDb().getBillingState(getActivity());
                    billingChecked = 1;
                  }
                  // With state 0 the method is skipped; for example codes [1, 3, 4] with
                  // useSimCountry false and state 0 leave only method 1.
                  if (this.gatewayState == 0) {
                    continue;
                  }
                }
                // Copies the option array into items, which onPaymentOptionSelected indexes.
                localPaymentMethodData.items = new Vector<>();
                for (int j = 0; j < localPaymentMethodData.paymentOptions.length; j++) {
                  localPaymentMethodData.items.add(localPaymentMethodData.paymentOptions[j]);
                }
                this.paymentMethodData.add(localPaymentMethodData);
              }
            }
          }
          // Exactly one kept method opens its options at once; zero, or two or more, show the OK
          // popup instead.
          if ((!this.paymentMethodData.isEmpty()) && (this.paymentMethodData.size() < 2))
          {
            selectMethod(((PaymentMethodData)this.paymentMethodData.get(0)).code);
          }
          else
          {
            GameSessionBase localGameSessionBase = AppGenManager.getInstance().getSettings();
            String str = localGameSessionBase.getTranslation("TODO") + localGameSessionBase.getTranslation("TODO");
            PopUpGenData localPopUpGenData = new PopUpGenData();
            localPopUpGenData.setTitleSubtitleText(localGameSessionBase.getTranslation("TODO"), null, str);
            localPopUpGenData.setButtonPair(new ButtonGenData(new ReturnBackPressAction(this), AppGenManager.getInstance().getSettings().getTranslation("BUTTON_OK"), null), null);
            ((AppGenActivity)getActivity()).showPopUp(localPopUpGenData);
          }
        }
        else
        {
          // An empty or missing list clears the grid's adapter.
          this.views.paymentGrid.setAdapter(null);
        }
        paramDataObject.propagating = false;
        break;
      }
      case SET_EXPRESS_CHECKOUT:
      {
        PayPalSetEcData localPayPalSetEcData = (PayPalSetEcData)paramDataObject;
        if (localPayPalSetEcData != null)
        {
          // paymentType comes from applyOption, so code 1 gives "PayPal" and code 2 gives
          // "Credit".
          String str = this.paymentType == 1 ? "PayPal" : "Credit";
          this.payPalDialog = new WebDialog(getActivity(), localPayPalSetEcData.uri, str, new PayPalWebViewClient(this, localPayPalSetEcData.successUrl, localPayPalSetEcData.cancelUrl));
          this.payPalDialog.setOnDismissListener(new DialogDismissListener2(this));
          this.payPalDialog.show();
        }
        paramDataObject.propagating = false;
        break;
      }
      default:
        break;
      }
    }
  }
  
  /**
   * The message argument only feeds the log array; the popup text is a fixed translation.
   */
  private void showPaymentSucceeded(String paramString)
  {
    (new Object[1])[0] = ("paymentSucceeded = " + paramString);
    GameSessionBase localGameSessionBase = AppGenManager.getInstance().getSettings();
    PopUpGenData localPopUpGenData = new PopUpGenData();
    localPopUpGenData.setTitleSubtitleText(null, null, localGameSessionBase.getTranslation("TODO"));
    localPopUpGenData.setButtonPair(new ButtonGenData(new CloseBackPressAction(this), localGameSessionBase.getTranslation("BUTTON_OK"), null), null);
    // Type 1 popup whose OK button runs CloseBackPressAction.
    localPopUpGenData.type = 1;
    ((AppGenActivity)getActivity()).showPopUp(localPopUpGenData);
  }
  
  /**
   * Takes the view holder from the skin, connects the grid and the option list to this fragment,
   * sets the fixed texts, and starts with the options container hidden.
   */
  @Override
  public final void setupViews()
  {
    this.views = ((PaymentViewHolder)this.skin.getData());
    this.views.paymentGrid.init(this);
    this.views.optionsList.init(this);
    GameSessionBase localGameSessionBase = AppGenManager.getInstance().getSettings();
    this.views.balance.setText(localGameSessionBase.getTranslation("TODO"));
    this.views.label.setText(localGameSessionBase.getTranslation("TODO"));
    this.views.message.setText(localGameSessionBase.getTranslation("TODO"));
    this.views.total.setText(localGameSessionBase.getTranslation("TODO"));
    this.views.container.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Clears the payment grid before the base class disposes.
   */
  @Override
  public final void dispose()
  {
    this.views.paymentGrid.clear();
    super.dispose();
  }
}
