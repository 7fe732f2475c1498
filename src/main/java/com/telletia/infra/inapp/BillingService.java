package com.telletia.infra.inapp;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;

import alnovio.BillingManager;
import alnovio.BillingRequest;
import alnovio.BillingSecurity;
import alnovio.CheckBillingSupportedTask;
import alnovio.ConfirmNotificationsTask;
import alnovio.GetPurchaseInformationTask;
import alnovio.PurchaseData;
import alnovio.PurchaseInfo;
import alnovio.RestoreTransactions;
import alnovio.ResponseCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Handles billing intents sent by BillingReceiver and, as its own ServiceConnection, binds to the
 * Market billing service. All request and notification state is static and shared by whichever
 * instance is current.
 */
public class BillingService extends Service implements ServiceConnection {
    private static volatile BillingService instance;

    /** The service connection to the remote MarketBillingService. */
    private static IMarketBillingService marketBillingService;

    /** The list of requests that are pending while the service is connecting. */
    private static LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();

    /** Requests awaiting a response code, keyed by request id. */
    private static HashMap<Long, BillingRequest> requestMap = new HashMap<Long, BillingRequest>();

    /**
     * Notification ids that still need to be confirmed, mapped to the start id
     * of the service request that received them.
     */
    private static HashMap<String, Integer> pendingNotifications = new HashMap<String, Integer>();

    /**
     * Guards pendingNotifications. The other static collections are not accessed under this lock
     * here.
     */
    private static Object lock = new Object();

    private boolean bound;

    /** Set when a command was handled by onStartCommand or onStart respectively. */
    private boolean handledByStartCommand = false;
    /**
     * A command may be delivered through both onStartCommand and onStart. The first callback
     * handles it and sets its flag; the second sees that flag, skips the command and resets both
     * flags.
     */
    private boolean handledByStart = false;
    
    /**
     * The argument is ignored, and the field is cleared whatever stub is passed.
     */
    public static void clearMarketBillingService(IMarketBillingService serviceStub) {
        marketBillingService = null;
    }
    
    public static IMarketBillingService getMarketBillingService() {
        return marketBillingService;
    }
    
    /**
     * @return the pendingRequests
     */
    public static LinkedList<BillingRequest> getPendingRequests() {
        return pendingRequests;
    }

    /**
     * @return the requestMap
     */
    public static HashMap<Long, BillingRequest> getRequestMap() {
        return requestMap;
    }

    /**
     * Only one instance is kept. Constructing a new one calls stopSelf on the previous instance
     * before replacing it.
     */
    public BillingService() {
        // log arguments are built but not emitted
        (new Object[1])[0] = "BillingService constructed";

        stopInstance();
        instance = this;
    }

    public static void stopInstance() {
        if (instance != null) {
            instance.stopSelf();
            instance = null;
        }
    }

    /**
     * Exposes attachBaseContext, which a ContextWrapper accepts only once per object.
     */
    public final void setBaseContext(final Context baseContext) {
        attachBaseContext(baseContext);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not supported; callers reach the service only through startService intents.
        return null;
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        if (!handledByStartCommand) {
            handleCommand2(intent, startId);
            handledByStart = true;
        } else {
            handledByStartCommand = false;
            handledByStart = false;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (!handledByStart) {
            handleCommand2(intent, startId);
            handledByStartCommand = true;
        } else {
            handledByStart = false;
            handledByStartCommand = false;
        }
        // START_STICKY asks the system to recreate the service after it is killed. A restart can
        // deliver a null intent, which handleCommand2 ignores.
        return START_STICKY;
    }

    private void handleCommand2(final Intent intent, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            (new Object[1])[0] = "handleCommand() action: " + action;
            if ("com.telletia.infra.inapp.CONFIRM_NOTIFICATION".equals(action)) {
                final String[] notifyIds = intent.getStringArrayExtra("notification_id");
                sendConfirmation(startId, notifyIds);
            } else if ("com.telletia.infra.inapp.GET_PURCHASE_INFORMATION".equals(action)) {
                final String notifyId = intent.getStringExtra("notification_id");
                final String[] notifyIds = { notifyId };
                new GetPurchaseInformationTask(this, startId, notifyIds).runRequest();
            } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
                final String signedData = intent.getStringExtra("inapp_signed_data");
                final String signature = intent.getStringExtra("inapp_signature");
                handlePurchaseStateChanged(startId, signedData, signature);
            } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
                final long requestId = intent.getLongExtra("request_id", -1L);
                final int responseCodeIndex = intent.getIntExtra("response_code",
                        ResponseCode.RESULT_ERROR.ordinal());
                final ResponseCode responseCode = ResponseCode.fromIndex(responseCodeIndex);
                final BillingRequest request = requestMap.get(requestId);
                if (request != null) {
                    (new Object[1])[0] = request.getClass().getSimpleName() + ": " + responseCode;
                    request.onResponse(responseCode);
                }
                // The entry is removed whether or not a request was found, so an unknown id or the
                // default -1 leaves the map unchanged.
                requestMap.remove(requestId);
            }
        }
    }

    public static boolean bindFromService(final BillingService ths) {
        return ths.bindToMarket();
    }

    /**
     * Binds to the MarketBillingService and returns true if the bind succeeded.
     * 
     * @return true if the bind succeeded; false otherwise
     */
    private boolean bindToMarket() {
        boolean result = false;

        try {
            (new Object[1])[0] = "binding to Market billing service";
            // BIND_AUTO_CREATE starts the remote service if needed. Both a false return and a
            // SecurityException make this method return false.
            if (bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE)) {
                result = true;
            } else {
                (new Object[1])[0] = "Could not bind to service.";
            }
        } catch (final SecurityException e) {
            (new Object[1])[0] = "Security exception: " + e;
        }
        return result;
    }

    /**
     * Checks if in-app billing is supported.
     */
    public final boolean isBillingSupported() {
        return new CheckBillingSupportedTask(this).runRequest();
    }

    /**
     * Requests that the given in-app billing product be purchased.
     */
    public final boolean requestPurchase(final String productId, final String developerPayload) {
        return new PurchaseInfo(this, productId, developerPayload).runRequest();
    }

    /**
     * Restores all transactions for this user.
     */
    public final boolean restoreTransactions() {
        return new RestoreTransactions(this).runRequest();
    }

    /**
     * Confirms that we've received a notification.
     * 
     * @param notifyIds
     *            the array of "notification id" strings identifying the
     *            notifications being confirmed.
     * @return true if no notifications remain pending
     */
    public final boolean confirmNotifications(String[] notifyIds) {
        synchronized (lock) {
            // Ids that are not pending are skipped. The rest are grouped by the start id that
            // received them, so one confirmation goes out per start id. For example, ids a and b
            // from start 3 plus id c from start 5 produce two requests. Afterwards every given id
            // is removed.
            if (!pendingNotifications.isEmpty()) {
                final HashMap<Integer, ArrayList<String>> startIdToNotifyIds = new HashMap<Integer, ArrayList<String>>();
                for (final String notifyId : notifyIds) {
                    if (pendingNotifications.containsKey(notifyId)) {
                        final Integer startId = pendingNotifications.get(notifyId);
                        ArrayList<String> notifyIdsList = startIdToNotifyIds.get(startId);
                        if (notifyIdsList == null) {
                            notifyIdsList = new ArrayList<String>();
                            startIdToNotifyIds.put(startId, notifyIdsList);
                        }
                        notifyIdsList.add(notifyId);
                    }
                }
                final Set<Map.Entry<Integer, ArrayList<String>>> es = startIdToNotifyIds.entrySet();
                for (final Map.Entry<Integer, ArrayList<String>> entry : es) {
                    final Integer startId = entry.getKey();
                    final ArrayList<String> notifyIdsList = entry.getValue();
                    final String[] confirmIds = notifyIdsList.toArray(new String[notifyIdsList.size()]);
                    if (confirmIds.length > 0) {
                        sendConfirmation(startId, confirmIds);
                    }
                }
                for (final String notifyId : notifyIds) {
                    pendingNotifications.remove(notifyId);
                }
            }
            // Also returns true when nothing was pending on entry.
            return pendingNotifications.isEmpty();
        }
    }

    /**
     * Sends a confirmation message for the given list of notifications.
     * 
     * @param startId
     *            the start ID for the service request
     * @param notifyIds
     *            the array of "notification id" strings identifying the
     *            notifications being confirmed.
     */
    private boolean sendConfirmation(final int startId, final String[] notifyIds) {
        return new ConfirmNotificationsTask(this, startId, notifyIds).runRequest();
    }

    /**
     * Reads the signed purchase data, remembers the notification ids that need
     * confirming and reports the state of each purchase.
     * 
     * @param startId
     *            the start ID for the service request
     * @param signedData
     *            the signed JSON data
     * @param signature
     *            the signature for the signed data
     */
    private void handlePurchaseStateChanged(final int startId, final String signedData, final String signature) {
        // A null result means nothing is recorded or reported for this intent.
        final ArrayList<PurchaseData> purchases = BillingSecurity.verifyPurchase(signedData, signature);
        final Object[] logArgs = {"purchaseStateChanged", (purchases != null) ? Integer.valueOf(purchases.size()) : null};
        if (purchases != null) {
            for (final PurchaseData purchase : purchases) {
                // Only purchases with a notification id are remembered. Each is keyed to this
                // startId so confirmNotifications can confirm it under the same start id, and a
                // repeated id overwrites the earlier start id.
                if (purchase.notificationId != null) {
                    synchronized (lock) {
                        pendingNotifications.put(purchase.notificationId, startId);
                    }
                }
                BillingManager.notifyPurchaseState(purchase.purchaseState, purchase.productId, purchase.purchaseTime, purchase.developerPayload);
            }
        }
    }

    /**
     * Called when connected to the Market billing service; runs the pending
     * requests and stops the service once they are all done.
     */
    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        (new Object[1])[0] = "Billing service connected";
        marketBillingService = IMarketBillingService.Stub.asInterface(service);
        // Requests are taken from the head while canExecute succeeds, tracking the highest start
        // id. If a request cannot execute, the service rebinds and stops the loop, leaving that
        // request and the ones after it queued. Once the queue is empty, stopSelf(maxStartId)
        // stops the service only if no later start id has arrived. A value of -1 means nothing
        // ran, so no stop is requested.
        int maxStartId = -1;
        for (;;) {
            final BillingRequest request = pendingRequests.peek();
            if (request != null) {

                if (request.canExecute()) {
                    pendingRequests.remove();
                    if (maxStartId < request.getStartId()) {
                        maxStartId = request.getStartId();
                    }
                } else {
                    bindToMarket();
                    break;
                }
            } else {
                if (maxStartId >= 0) {
                    (new Object[1])[0] = "stopping service, startId: " + maxStartId;
                    stopSelf(maxStartId);
                }
                break;
            }
        }
        // Set on both paths, including the rebind path.
        bound = true;
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        (new Object[1])[0] = "Billing service disconnected";
        marketBillingService = null;
        bound = false;
    }

    /**
     * Unbinds from the Market billing service.
     */
    public final void unbindFromMarket() {
        if (bound) {
            (new Object[1])[0] = "unbind from Market billing service";
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered, which resets bound.
                unbindService(this);
            } catch (final IllegalArgumentException e) {
                bound = false;
            }
        }
    }
}
