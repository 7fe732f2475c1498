/*
 * Sends GET_PURCHASE_INFORMATION with the notification ids and a fresh nonce that BillingSecurity
 * registers. If the call fails, the nonce is unregistered, so no later purchase data can match it.
 */
package alnovio;

import android.os.Bundle;
import android.os.RemoteException;

import com.telletia.infra.inapp.BillingService;

/**
 * A GET_PURCHASE_INFORMATION request for the given notification ids. The Market answers with a
 * PURCHASE_STATE_CHANGED broadcast whose signed data carries this request's nonce.
 */
public final class GetPurchaseInformationTask extends BillingRequest
{
	private String[] notifyIds;
	/**
	 * The nonce of the latest send, kept so that onRemoteException can unregister it.
	 */
	private long nonce;
	
	
	public GetPurchaseInformationTask(BillingService service, int startId, String[] notifyIds)
	{
		super(service, startId);
		this.notifyIds = notifyIds;
	}
	
	
	@Override
	protected final long executeRequest() throws RemoteException
	{
		nonce = BillingSecurity.generateNonce();
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", nonce);
		request.putStringArray("NOTIFY_IDS", notifyIds);
		Bundle response = BillingService.getMarketBillingService().sendBillingRequest(request);
		logResponseCode("getPurchaseInformation", response);
		// canExecute keeps the request for its response code only when this id is non-negative.
		return response.getLong("REQUEST_ID", BillingConstants.defaultRequestId);
	}
	
	@Override
	protected final void onRemoteException(RemoteException e)
	{
		super.onRemoteException(e);
		BillingSecurity.removeNonce(nonce);
	}
}
