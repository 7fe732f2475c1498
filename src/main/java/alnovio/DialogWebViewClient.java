/*
 * WebViewClient used inside WebDialog. It forwards every page event to the dialog's own client
 * when one is set, or to the default behavior otherwise, and adds dialog handling around it. The
 * dialog's progress spinner is shown when a page starts and hidden when it finishes, but only
 * while the dialog has not been stopped. A load error dismisses the dialog, and any SSL error
 * cancels the load.
 */
package alnovio;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DialogWebViewClient extends WebViewClient
{
    private WebDialog dialog;
    
    private DialogWebViewClient(final WebDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * The byte parameter only tells this package-visible constructor apart from the private one;
     * its value is ignored.
     */
    DialogWebViewClient(final WebDialog dialog, final byte unused) {
        this(dialog);
    }
    
    @Override
    public final void onPageFinished(final WebView webView, final String s) {
        final Object[] logArgs = { this.dialog.title + "-Dialog WebView", "onPageFinished Webview loading URL: " + s };
        if (this.dialog.client != null) {
            this.dialog.client.onPageFinished(webView, s);
        }
        else {
            super.onPageFinished(webView, s);
        }
        // After onStop the progress dialog has been dismissed, so the stopped flag keeps late page
        // events from touching it again.
        if (!this.dialog.stopped) {
            this.dialog.progressDialog.hide();
        }
    }
    
    @Override
    public final void onPageStarted(final WebView webView, final String s, final Bitmap bitmap) {
        final Object[] logArgs = { this.dialog.title + "-Dialog WebView", "onPageStarted Webview loading URL: " + s };
        if (this.dialog.client != null) {
            this.dialog.client.onPageStarted(webView, s, bitmap);
        }
        else {
            super.onPageStarted(webView, s, bitmap);
        }
        if (!this.dialog.stopped) {
            this.dialog.progressDialog.show();
        }
    }
    
    @Override
    public final void onReceivedError(final WebView webView, final int n, final String s, final String s2) {
        final Object[] logArgs = { "onReceivedError", "errorCode =", n, "description =", s };
        if (this.dialog.client != null) {
            this.dialog.client.onReceivedError(webView, n, s, s2);
        }
        else {
            super.onReceivedError(webView, n, s, s2);
        }
        // The dialog is dismissed after the error has been passed on, whichever client handled it.
        this.dialog.dismiss();
    }
    
    @Override
    public final void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError) {
        final Object[] logArgs = { this.dialog.title + "-Dialog WebView", "----------onReceivedSslError " };
        // The request that hit the SSL error is cancelled and the page does not load; the dialog's
        // client is not consulted for this event.
        sslErrorHandler.cancel();
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
        (new Object[1])[0] = "shouldOverrideUrlLoading =>  url=" + s;
        boolean shouldOverrideUrlLoading;
        // The dialog's client decides whether a URL is handled outside the WebView; without one
        // the default WebViewClient answer is used.
        if (this.dialog.client != null) {
            shouldOverrideUrlLoading = this.dialog.client.shouldOverrideUrlLoading(webView, s);
        }
        else {
            shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(webView, s);
        }
        return shouldOverrideUrlLoading;
    }
}
