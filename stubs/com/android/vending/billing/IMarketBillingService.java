// Stand-in for the Android Market in-app billing service interface (com.android.vending.billing.IMarketBillingService,
// generated from the Market's IMarketBillingService.aidl). There is no Market here, so it answers unpaid: every request
// gets a RESPONSE_CODE that is not RESULT_OK (REQUEST_PURCHASE: RESULT_USER_CANCELED, anything else:
// RESULT_BILLING_UNAVAILABLE), with no purchase intent and no request id. Only a test's own binder whose
// queryLocalInterface returns an IMarketBillingService (e.g. a Stub subclass) can answer otherwise; under
// Robolectric a test registers it for the BillingService's bind intent (action
// com.android.vending.billing.MarketBillingService.BIND, package com.android.vending), as StoreJobsTest does.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface
{
	Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		public static IMarketBillingService asInterface(IBinder obj)
		{
			if (obj != null)
			{
				IInterface local = obj.queryLocalInterface(DESCRIPTOR);
				if (local instanceof IMarketBillingService)
					return (IMarketBillingService) local;
			}
			return new Stub()
			{
				@Override
				public Bundle sendBillingRequest(Bundle bundle)
				{
					Bundle response = new Bundle();
					// ordinals of the client's ResponseCode: 1 RESULT_USER_CANCELED, 3 RESULT_BILLING_UNAVAILABLE
					response.putInt("RESPONSE_CODE", "REQUEST_PURCHASE".equals(bundle.getString("BILLING_REQUEST")) ? 1 : 3);
					return response;
				}
			};
		}
	}
}
