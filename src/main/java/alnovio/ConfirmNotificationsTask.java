package alnovio;

import android.os.Bundle;
import android.os.RemoteException;

import com.telletia.infra.inapp.BillingService;

/**
 * Confirms receipt of a set of notifications.
 */
public final class ConfirmNotificationsTask extends BillingRequest
{
	private String[] notifyIds;
	
	
	/**
	 * 
	 * @param service
	 *            the context the request is running in
	 * @param startId
	 *            the start id for this request
	 * @param notifyIds
	 *            notification IDs that are associated with a particular purchase state
	 */
	public ConfirmNotificationsTask(BillingService service, int startId, String[] notifyIds)
	{
		super(service, startId);
		this.notifyIds = notifyIds;
	}
	
	
	@Override
	protected final long executeRequest() throws RemoteException
	{
		// Call API
		Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
		// All IDs go in one array, so they are confirmed in a single call.
		request.putStringArray("NOTIFY_IDS", notifyIds);
		Bundle response = BillingService.getMarketBillingService().sendBillingRequest(request);
		// The code is only logged, so a failure does not change the result. When REQUEST_ID is
		// absent, the returned id falls back to defaultRequestId.
		logResponseCode("confirmNotifications", response);

		// Return request id
		return response.getLong("REQUEST_ID", BillingConstants.defaultRequestId);
	}
}
