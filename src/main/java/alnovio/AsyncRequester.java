/*
 * Runs each request or session expiry on a new thread started per call, so the caller never
 * blocks; results arrive through the RequestCallback on that worker thread. The package-visible
 * client field is read by those worker threads to do the actual work.
 */
package alnovio;

import android.content.Context;
import android.os.Bundle;

public class AsyncRequester {

    FacebookSession client;

    public AsyncRequester(FacebookSession client) {
        this.client = client;
    }


	public void expireSessionAsync(final Context context,
	            final RequestCallback callback, final Object state) {
	        Thread t = new SessionExpireThread(this,context,callback, state);
	        t.start();
	    }

/**
 * Convenience GET with an empty Bundle of parameters and a null state object.
 */
public void getAsync(String url, final RequestCallback callback) {
	requestAsync(url, new Bundle(), "GET", callback, null);
}

	public void requestAsync(final String url, final Bundle parameters,
            final String httpMethod, final RequestCallback callback, final Object state) {
        Thread t = new AsyncRequestThread(this, url, parameters, httpMethod,callback, state );
        t.start();
    }

	public void expireSessionAsync(final Context context,
            final RequestCallback callback) {
        expireSessionAsync(context, callback, (Object) null);
    }

}
