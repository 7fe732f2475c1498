/*
 * Receives the outcome of an asynchronous call on its worker thread; the state object given to the
 * request comes back unchanged.
 */
package alnovio;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface RequestCallback {

    public void onSuccess(String response, Object state);

    public void onError(FileNotFoundException exception, Object state);
    
    public void onError(MalformedURLException exception, Object state);
    
    public void onError(IOException exception, Object state);
    
    public void onApiError(ResponseException exception, Object state);

}
