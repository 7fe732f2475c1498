package alnovio;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * Worker thread for one HTTP request; the outcome is delivered only through the callback.
 */
final class AsyncRequestThread extends Thread {
    
    private AsyncRequester owner;
    private final String url;
    private final Bundle params;
    private final String method;
    private final RequestCallback callback;
    private final Object state;

    AsyncRequestThread(AsyncRequester owner, final String url, final Bundle parameters,
            final String httpMethod, final RequestCallback callback, final Object state ) {
    	this.owner = owner;
        this.url = url;
        this.params = parameters;
        this.method = httpMethod;
        this.callback = callback;
        this.state = state;
    }
    
    @Override
    public final void run() {
        try {
            // http post/get to the specified url
            String resp = owner.client.request(url, params, method);
            try {
                // check the response for json errors
                ResponseParser2.parseObject(resp);
                // a good response will fall down to here
                callback.onSuccess(resp, state);
            } catch (ResponseException ex) {
                // the response contains error/invalid session information, so
                // delete the saved session
            	owner.client.setAccessToken(null);
                // The token is cleared before onApiError, so the callback already sees no saved
                // session.
                callback.onApiError(ex, state);
            } catch (JSONException ex) {
                // the response could not be parsed, so
                // delete the saved session
                owner.client.setAccessToken(null);
                // The raw response text is embedded in the error message.
                ResponseException rex = new ResponseException(
                        "problem with parsing {" + resp + "}");
                callback.onApiError(rex, state);
            }
        } catch (FileNotFoundException e) {
            // As in SessionExpireThread, these catches must stay ahead of IOException so the
            // matching onError overload is chosen.
            callback.onError(e, state);
        } catch (MalformedURLException e) {
            callback.onError(e, state);
        } catch (IOException e) {
            callback.onError(e, state);
        }
        catch (Exception e) {
            // Other exceptions, including ones thrown from a callback, become a generic
            // IOException, so a callback may be followed by onError.
            callback.onError(new IOException("General"), state);
        }
    }
}
