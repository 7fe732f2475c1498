/*
 * Concrete billing observer that reports request failures to the ServerConnection obtained from
 * AppGenManager and passes encrypted purchase data to it for verification. onRequestResponse maps
 * each response code except RESULT_OK to a sendBillingResult call: 0 for user cancellation and 2
 * for every other failure. A successful purchase launch stores the current time in settings under
 * a restore-waiting key. The purchase-state, support and restore callbacks only build message text
 * and change no state.
 */
package alnovio;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.telletia.infra.application.AppGenManager;

/**
 * A {@link BillingObserver} that reports billing results to the server
 * connection.
 */
public final class InAppPurchaseObserver extends BillingObserver {

    /**
     * Set by onBillingNotSupported, cleared by resetRestoreWaiting (reached through
     * BillingManager.notifyRestoreReset), and read through isRestoreWaiting.
     */
    private boolean restoreWaiting = false;

    public InAppPurchaseObserver(Activity activity) {
	super(activity);
    }

    @Override
    public void onBillingSupported(boolean supported) {

	Object[] os = { "supported" + ": " + supported };

	if (supported) {
	    os[0] = "InApp - Is supported";
	} else {
	    os[0] = "InApp Problem - Is NOT supported";
	}

    }

    @Override
    public void onPurchaseStateChange2(PurchaseState purchaseState,
	    String productId, String developerPayload) {

	Object[] os = { "onPurchaseStateChange()" + " " + "itemId" + ": "
		+ productId + " " + purchaseState };

	if (developerPayload != null) {
	    os[0] = "developerPayload" + "=" + developerPayload;
	}

	switch (purchaseState) {
	case PURCHASED:
	    break;
	case REFUNDED:
	    break;
	case CANCELED:
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onRequestResponse(PurchaseInfo purchase, ResponseCode response) {
	// purchase must be non-null, because its requestId is read before the response is examined.
	String requestId = "" + purchase.requestId;
	String responseCode = "" + response;

	Object[] os = { requestId + ": " + responseCode };

	// Fetched before the switch even for RESULT_OK, which sends nothing to the server.
	ServerConnection localDb = AppGenManager.getInstance().getLocalDb();

	switch (response) {
	case RESULT_OK: {
	    os[0] = "purchase was successfully sent to market server";
	    break;
	}
	// Status 0 marks a user cancellation, unlike the status 2 sent for every error case below.
	case RESULT_USER_CANCELED: {
	    os[0] = "user canceled purchase";
	    localDb.sendBillingResult(0, response);
	}
	    break;
	case RESULT_ERROR: {
	    os[0] = "unexpected server error";
	    localDb.sendBillingResult(2, response);
	}
	    break;
	case RESULT_SERVICE_UNAVAILABLE: {
	    os[0] = "network connection is down";
	    localDb.sendBillingResult(2, response);
	}
	    break;
	case RESULT_ITEM_UNAVAILABLE: {
	    os[0] = "Android Market cannot find the requested item";
	    localDb.sendBillingResult(2, response);
	}
	    break;
	case RESULT_BILLING_UNAVAILABLE: {
	    os[0] = "user is ineligible for in-app billing, OR Billing API incorrect";
	    localDb.sendBillingResult(2, response);
	}
	    break;
	case RESULT_DEVELOPER_ERROR: {
	    os[0] = "Application Error in request";
	    localDb.sendBillingResult(2, response);
	}
	    break;
	// Every current ResponseCode value has its own case, so this branch is reached only by a value
	// not listed above.
	default: {
	    os[0] = "purchase failed";
	    localDb.sendBillingResult(2, response);
	}
	    break;
	}
    }

    @Override
    public void onRestoreResponse(ResponseCode response) {
	Object[] os = new Object[1];
	// Only these three codes set a message; any other code leaves the array empty.
	switch (response) {
	case RESULT_ERROR: {
	    os[0] = "RestoreTransactions error: " + response;
	}
	    break;
	case RESULT_OK: {
	    os[0] = "completed RestoreTransactions request";
	}
	    break;
	case RESULT_DEVELOPER_ERROR: {
	    os[0] = "RestoreTransactions DEVELOPER error: " + response;
	}
	    break;
	}
    }

    @Override
    public void onBillingNotSupported() {
	super.onBillingNotSupported();
	// Raised here; only resetRestoreWaiting lowers it again.
	restoreWaiting = true;
    }

    @Override
    public void onSendEncryptedData(String json) {
	super.onSendEncryptedData(json);
	// The shared verifying flag is already false by the time verifyGoogleBilling runs.
	BillingManager.verifying = false;
	ServerConnection localDb = AppGenManager.getInstance().getLocalDb();
	localDb.verifyGoogleBilling(json);
    }

    public boolean isRestoreWaiting() {
	return restoreWaiting;
    }

    @Override
    public void resetRestoreWaiting() {
	this.restoreWaiting = false;
    }

    @Override
    boolean startIntentSender(PendingIntent pendingIntent, Intent intent) {
	// The base class calls the activity's startIntentSender through reflection, or else sends the
	// PendingIntent directly. It returns true only if that call completed without throwing.
	boolean success = super.startIntentSender(pendingIntent, intent);

	if (success) {
	    // Only a successful launch records the time, stored as a decimal string of epoch
	    // milliseconds.
	    AppGenManager
		    .getInstance()
		    .getSettings()
		    .putString("InApp Restore Waiting Delay",
			    Long.toString(System.currentTimeMillis()));
	}

	return success;
    }
}
