package alnovio;

import android.os.Bundle;
import android.os.RemoteException;

import com.telletia.infra.inapp.BillingService;

/**
 * A request to the Market billing service. It is sent at once when the service is connected;
 * otherwise the service binds and the request waits in BillingService's pending queue until
 * onServiceConnected runs it.
 */
public abstract class BillingRequest
{
	protected final BillingService service;
	private final int startId;
	/**
	 * The id the Market gave this request. A RESPONSE_CODE broadcast with this id reaches
	 * onResponse.
	 */
	protected long requestId = BillingConstants.defaultRequestId;
	
	
	public BillingRequest(BillingService service)
	{
		this(service, -1);
	}
	
	public BillingRequest(BillingService service, int startId)
	{
		this.service = service;
		this.startId = startId;
	}
	
	public final int getStartId()
	{
		return startId;
	}
	
	/**
	 * Sends the request, or queues it and binds to the Market when the service is not connected.
	 * @return false only when the request could neither be sent nor queued
	 */
	public final boolean runRequest()
	{
		if (canExecute())
			return true;
		
		if (BillingService.bindFromService(service))
		{
			BillingService.getPendingRequests().add(this);
			return true;
		}
		return false;
	}
	
	/**
	 * Sends the request if the Market service is connected. A request that gets an id back is
	 * remembered until its response code arrives.
	 * @return true if the request was sent
	 */
	public final boolean canExecute()
	{
		if (BillingService.getMarketBillingService() != null)
		{
			try
			{
				requestId = executeRequest();
				if (requestId >= 0)
					BillingService.getRequestMap().put(requestId, this);
				return true;
			}
			catch (RemoteException e)
			{
				onRemoteException(e);
			}
		}
		return false;
	}
	
	/**
	 * Sends the request to the Market billing service.
	 * @return the request id from the response, or BillingConstants.defaultRequestId
	 */
	protected abstract long executeRequest() throws RemoteException;
	
	/**
	 * The connection to the Market service is lost, so it is dropped.
	 */
	protected void onRemoteException(RemoteException e)
	{
		(new Object[1])[0] = "remote billing service crashed: " + e;
		BillingService.clearMarketBillingService(BillingService.getMarketBillingService());
	}
	
	/**
	 * Called when the Market sends the response code for this request.
	 */
	public void onResponse(ResponseCode responseCode)
	{
	}
	
	protected final Bundle makeRequestBundle(String method)
	{
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", service.getPackageName());
		return request;
	}
	
	protected final void logResponseCode(String method, Bundle response)
	{
		(new Object[1])[0] = method + " received " + ResponseCode.fromIndex(response.getInt("RESPONSE_CODE"));
	}
}
