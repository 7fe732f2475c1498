/*
 * Asks the market billing service whether billing is supported and reports the answer to
 * BillingManager. A remote failure is reported as unsupported instead.
 */
package alnovio;

import android.os.Bundle;
import android.os.RemoteException;

import com.telletia.infra.inapp.BillingService;

/**
 * Asks the market billing service whether in-app billing is supported.
 */
public final class CheckBillingSupportedTask extends BillingRequest
{
	public CheckBillingSupportedTask(BillingService service)
	{
		// Uses a start id of -1, unlike tasks built with a start id from the caller.
		super(service, -1);
	}
	
	
	@Override
	protected final long executeRequest() throws RemoteException
	{
		// Runs before the request is sent, so the restore reset happens even if the remote call
		// then throws.
		BillingManager.notifyRestoreReset();
		Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
		Bundle response = BillingService.getMarketBillingService().sendBillingRequest(request);
		int responseCode = response.getInt("RESPONSE_CODE");
		(new Object[1])[0] = "CheckBillingSupported response code: " + ResponseCode.fromIndex(responseCode);
		
		// Report
		BillingManager.notifySupported(responseCode == ResponseCode.RESULT_OK.ordinal());		
		// No request id is read from the response; the default request id is returned.
		return BillingConstants.defaultRequestId;
	}
	
	@Override
	protected final void onRemoteException(RemoteException e)
	{
		// The base handling runs first, then BillingManager is told billing is unsupported.
		super.onRemoteException(e);
		BillingManager.notifyBillingUnsupported();
	}
}
