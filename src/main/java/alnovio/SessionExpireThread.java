/*
 * Worker thread that asks the owner's client to expire its session and reports the result to the
 * callback. A non-empty response other than "false" goes to onSuccess, an empty or "false" one to
 * onApiError, and failures to one of the onError overloads.
 */
package alnovio;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

final class SessionExpireThread extends Thread {
    
    private AsyncRequester owner;
    private final Context context;
    private final RequestCallback callback;
    private final Object state;

    SessionExpireThread(AsyncRequester owner, final Context context, 
            final RequestCallback callback, final Object state ) {
    	this.owner = owner;
        this.context = context;
        this.callback = callback;
        this.state = state;
    }
    
    @Override
    public final void run() {
        try {
            String resp = owner.client.expireSession(context);
            // A null response throws at length() and ends up in the general catch below, not in
            // onApiError.
            if (resp.length() == 0 || resp.equals("false")) {
                // an empty or "false" response from auth.expireSession
                // is reported as an API error
                ResponseException ex = new ResponseException("auth.expireSession failed");
                callback.onApiError(ex, state);
            } else {
                callback.onSuccess(resp, state);
            }
        } catch (FileNotFoundException e) {
            // Separate catch clauses select the matching onError overload by static type; one
            // IOException clause would send every I/O failure to the IOException overload.
            callback.onError(e, state);
        } catch (MalformedURLException e) {
            callback.onError(e, state);
        } catch (IOException e) {
            callback.onError(e, state);
        }
        catch (Exception e) {
            // Any other exception is replaced by an IOException whose message is only "General",
            // so the original cause is not passed to the callback.
            callback.onError(new IOException("General"), state);
        }
    }
}
