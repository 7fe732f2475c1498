package alnovio;

import android.os.Bundle;
import android.os.RemoteException;

import com.telletia.infra.inapp.BillingService;

/**
 * A {@link BillingRequest} that sends a RESTORE_TRANSACTIONS request to Android
 * Market.
 */
public final class RestoreTransactions extends BillingRequest {

    private BillingService billingService;

    /**
     * The nonce associated with the RESTORE_TRANSACTIONS request.
     */
    private long nonce;

    /**
     * Constructs a RESTORE_TRANSACTIONS request.
     */
    public RestoreTransactions(BillingService service) {
	// The base constructor receives -1 as its second argument, and the service is also kept in
	// this class's own field.
	super(service, -1);
	this.billingService = service;
    }

    /**
     * Sends a RESTORE_TRANSACTIONS request carrying a fresh nonce to the
     * Market Billing service and returns the request ID from the response.
     */
    @Override
    protected final long executeRequest() throws RemoteException {
	// A fresh nonce is made before the bundle is built, so the same value goes out with the
	// request and can be removed if sending fails.
	nonce = BillingSecurity.generateNonce();
	Bundle b = makeRequestBundle("RESTORE_TRANSACTIONS");
	b.putLong("NONCE", nonce);
	Bundle bundle = BillingService.getMarketBillingService().sendBillingRequest(b);
	logResponseCode("restoreTransactions", bundle);
	// If the response has no REQUEST_ID, BillingConstants.defaultRequestId (-1) is returned
	// instead.
	return bundle.getLong("REQUEST_ID",
		BillingConstants.defaultRequestId);
    }

    /**
     * Removes the generated nonce from BillingSecurity when the request fails.
     */
    @Override
    protected final void onRemoteException(RemoteException e) {
	super.onRemoteException(e);
	// The base handler runs first. The nonce is then dropped so that a request that failed to send
	// leaves no pending nonce in BillingSecurity.
	BillingSecurity.removeNonce(nonce);
    }

    /**
     * Forwards the response code for this request to the billing manager.
     * 
     * @param responseCode
     *            the response code for this request
     */
    @Override
    public final void onResponse(ResponseCode responseCode) {
	BillingManager.notifyRestoreResponse(this, responseCode);
    }
}
