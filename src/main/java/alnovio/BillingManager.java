/*
 * Static relay between the billing code and the BillingObserver that was registered last. Each
 * notify or start method reads the single shared observer field and, when it is set, forwards its
 * arguments to the matching observer callback. Otherwise the event is dropped, with no queueing or
 * retry. registerObserver therefore has to run before any purchase or restore response arrives.
 * The public verifying flag is shared state that InAppPurchaseObserver clears when it hands
 * encrypted data on.
 */
package alnovio;

import android.app.PendingIntent;
import android.content.Intent;

public class BillingManager {
    /**
     * Only one observer is kept, so a second registerObserver call replaces the first. It is
     * written under the class lock but read without synchronization by the notify methods.
     */
    private static BillingObserver observer;
    public static boolean verifying = false;

    public static synchronized void registerObserver(BillingObserver _observer) {
	Object[] os = {
		"register",
		_observer.getClass().getSimpleName() };

	observer = _observer;
    }

    public static void notifySupported(boolean supported) {
	if (observer != null) {
	    observer.onBillingSupported(supported);
	}
    }

    public static void notifyRestoreReset() {
	if (observer != null) {
	    observer.resetRestoreWaiting();
	}
    }

    /**
     * Returns without launching anything when no observer is registered, so a purchase intent that
     * arrives before registration is lost.
     */
    public static void startPurchaseIntent(PendingIntent pendingIntent,
	    Intent intent) {
	if (observer == null) {
	    Object[] os = { "UI is not running" };
	    return;
	}

	observer.startIntentSender(pendingIntent, intent);
    }

    /**
     * purchaseTimeMillis is passed along, but BillingObserver.notifyPurchaseState does not hand it
     * on to onPurchaseStateChange2.
     */
    public static void notifyPurchaseState(PurchaseState purchaseState,
	    String productId, long purchaseTimeMillis, String developerPayload) {

	if (observer != null) {
	    observer.notifyPurchaseState(purchaseState, productId,
		    purchaseTimeMillis, developerPayload);
	}

    }

    public static void notifyResponse(PurchaseInfo purchase,
	    ResponseCode response) {

	Object[] os = { "responseCodeRecieved" + "=" + response };

	if (observer != null) {
	    observer.onRequestResponse(purchase, response);
	}

    }

    /**
     * The request argument is not forwarded; observers receive only the response code.
     */
    public static void notifyRestoreResponse(RestoreTransactions request,
	    ResponseCode response) {

	Object[] os = {
		"RestoreTransactions" + " " + "responseCodeRecieved" + "="
			+ response };

	if (observer != null) {
	    observer.onRestoreResponse(response);
	}

    }

    public static void notifyBillingUnsupported() {
	if (observer != null) {
	    observer.onBillingNotSupported();
	}

    }

    public static void notifyVerification(String json) {
	if (observer != null) {
	    observer.onSendEncryptedData(json);
	}

    }

}
