/*
 * AsyncRequester whose overrides wrap the caller's RequestCallback in a MainThreadListener before
 * passing the request to the superclass. Every result therefore reaches the caller as a runnable
 * posted to the application handler. FacebookManager and PostDialogListener send their requests
 * through it, so their listeners always receive results this way.
 */
package alnovio;

import android.content.Context;
import android.os.Bundle;

public final class FacebookWrapper extends AsyncRequester
{
	public FacebookWrapper(FacebookSession paramFacebook)
	{
		super(paramFacebook);
	}

	@Override
	public final void expireSessionAsync(Context paramContext, final RequestCallback paramRequestListener)
	{
		super.expireSessionAsync(paramContext, new MainThreadListener(this, paramRequestListener));
	}

	@Override
	public final void expireSessionAsync(Context paramContext, final RequestCallback paramRequestListener, Object paramObject)
	{
		super.expireSessionAsync(paramContext, new MainThreadListener(this, paramRequestListener), paramObject);
	}

	@Override
	public final void requestAsync(String paramString1, Bundle paramBundle, String paramString2, final RequestCallback paramRequestListener, Object paramObject)
	{
		super.requestAsync(paramString1, paramBundle, paramString2, new MainThreadListener(this, paramRequestListener), paramObject);
	}

	@Override
	public final void getAsync(String paramString, final RequestCallback paramRequestListener)
	{
		super.getAsync(paramString, new MainThreadListener(this, paramRequestListener));
	}
}
