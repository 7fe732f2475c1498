package alnovio;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import java.lang.reflect.Method;

/**
 * Abstract base class for purchase observers. Specific implementations of
 * purchase observers should inherit from this class and implement the
 * {@link #onPurchaseStateChange2(PurchaseState, String, String)} and
 * {@link #onRequestResponse(PurchaseInfo, ResponseCode)} methods.
 */
public abstract class BillingObserver {
    /**
     * The signature of Activity.startIntentSender(IntentSender, Intent, int, int, int), looked up
     * by reflection. Where the method is absent, the lookup fails instead of the class.
     */
    private static final Class<?>[] startIntentSenderParams = new Class[] {
	    IntentSender.class, Intent.class, int.class, int.class, int.class };
    private final Activity activity;
    private Method startIntentSenderMethod;
    /**
     * One array is reused for every launch, and each call overwrites all five slots before
     * invoking.
     */
    private Object[] extraArgs = new Object[5];

    public BillingObserver(Activity activity) {
	if (activity == null) {
	    throw new IllegalArgumentException("Activity can't be null!");
	}

	this.activity = activity;

	// If the method is missing or not accessible, startIntentSenderMethod stays null, which
	// selects the PendingIntent.send path.
	try {
	    this.startIntentSenderMethod = this.activity.getClass().getMethod(
		    "startIntentSender", startIntentSenderParams);
	} catch (SecurityException e) {
	    this.startIntentSenderMethod = null;
	} catch (NoSuchMethodException e) {
	    this.startIntentSenderMethod = null;
	}
    }

    /**
     * purchaseTime is accepted but not passed on, so subclasses receive only the state, the ID and
     * the payload.
     */
    final void notifyPurchaseState(PurchaseState purchaseState, String orderId,
	    long purchaseTime, String developerPayload) {
	onPurchaseStateChange2(purchaseState, orderId, developerPayload);
    }

    /**
     * Returns true only when the launch call returns without throwing. Failures are caught and
     * reported as false.
     */
    boolean startIntentSender(PendingIntent pendingIntent, Intent intent) {
	boolean success = false;

	if (startIntentSenderMethod != null) {
	    try {
		extraArgs[0] = pendingIntent.getIntentSender();
		extraArgs[1] = intent;
		// The three ints are flagsMask, flagsValues and extraFlags. All are zero, so no intent
		// flags are changed.
		extraArgs[2] = 0;
		extraArgs[3] = 0;
		extraArgs[4] = 0;

		startIntentSenderMethod.invoke(activity, extraArgs);
		success = true;
	    } catch (Exception e) {
		Object[] os = { "error starting activity", e };
	    }

	} else {
	    try { // Fallback when the activity has no startIntentSender method
		pendingIntent.send(activity, 0, intent);
		success = true;
	    } catch (PendingIntent.CanceledException e) {
		Object[] os = { "error starting activity", e };
	    }
	}

	return success;
    }

    public void onSendEncryptedData(String json) {
	Object[] os = { "Send encrypted data to server for verification" };
    }

    public void onBillingNotSupported() {
	Object[] os = { "InApp Billing" + " not "
		+ "possible - Market Version need updated" };
    }

    /**
     * Called when the state of a purchased product changes.
     * 
     * @param purchaseState
     *            the item's new purchase state
     * @param productId
     *            the product ID of the purchased product
     * @param developerPayload
     *            optional data that the application may provide when it calls
     *            REQUEST_PURCHASE. Set to null if no developer payload was set.
     */
    public abstract void onPurchaseStateChange2(PurchaseState purchaseState,
	    String productId, String developerPayload);

    public abstract void onRestoreResponse(ResponseCode response);

    public abstract void onBillingSupported(boolean supported);

    public abstract void onRequestResponse(PurchaseInfo purchase,
	    ResponseCode response);

    public abstract void resetRestoreWaiting();

}
