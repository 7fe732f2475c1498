package alnovio;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.telletia.infra.inapp.BillingService;

/**
 * A REQUEST_PURCHASE request. The Market answers with the intent of its buy page, which is
 * started through BillingManager; the result comes later as a response code.
 */
public final class PurchaseInfo extends BillingRequest
{
	public final String productId;
	/** Sent with the request and given back with the purchase state; may be null. */
	public final String developerPayload;
	
	
	public PurchaseInfo(BillingService service, String productId, String developerPayload)
	{
		super(service);
		this.productId = productId;
		this.developerPayload = developerPayload;
	}
	
	
	@Override
	protected final long executeRequest() throws RemoteException
	{
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
		if (developerPayload != null)
			request.putString("DEVELOPER_PAYLOAD", developerPayload);
		Bundle response = BillingService.getMarketBillingService().sendBillingRequest(request);
		logResponseCode("requestPurchase", response);
		
		// Without a buy page there is nothing to wait for, so the failure is reported at once.
		ResponseCode responseCode = ResponseCode.fromIndex(response.getInt("RESPONSE_CODE"));
		PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
		if (responseCode != ResponseCode.RESULT_OK || pendingIntent == null)
		{
			onResponse(responseCode != ResponseCode.RESULT_OK ? responseCode : ResponseCode.RESULT_ERROR);
			return BillingConstants.defaultRequestId;
		}
		
		BillingManager.startPurchaseIntent(pendingIntent, new Intent());
		return response.getLong("REQUEST_ID", BillingConstants.defaultRequestId);
	}
	
	@Override
	public final void onResponse(ResponseCode responseCode)
	{
		BillingManager.notifyResponse(this, responseCode);
	}
}
