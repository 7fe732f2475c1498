/*
 * Dialog that shows a URL in a DialogWebView sized to 90% of the screen, with a ProgressDialog
 * that DialogWebViewClient shows and hides as pages load. Page events go to an optional
 * WebViewClient held in client, which that inner client consults on each event. The progress
 * message says "connecting" plus the title when a usable title is set. onStop tears down the
 * progress dialog, clears the URL and client, and sets stopped so later page events leave the
 * progress dialog alone.
 */
package alnovio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telletia.infra.application.AppGenManager;

public final class WebDialog extends Dialog
{
    /**
     * Read by DialogWebViewClient; true from onStop until the next onStart.
     */
    boolean stopped;
    ProgressDialog progressDialog;
    private String url;
    private LinearLayout container;
    private WebView webView;
    private static FrameLayout.LayoutParams fillParams;
    String title;
    WebViewClient client;
    
    public WebDialog(final Context context, final String url, final String title, final WebViewClient client) {
        super(context);
        this.stopped = false;
        this.url = url;
        this.title = title;
        this.client = client;
    }
    
    public final String getTitle() {
        return this.title;
    }
    
    /**
     * A null title keeps the current one. A title that is null or the literal text "null" gives
     * the generic CONNECTING message, otherwise CONNECTING_TO followed by the title.
     * progressDialog must already exist, so this can only run after onCreate has built it.
     */
    public final void updateMessage(final boolean b, final String title) {
        if (title != null) {
            this.title = title;
        }
        if (this.title == null || this.title.equals("null")) {
            this.progressDialog.setMessage((CharSequence)(AppGenManager.getInstance().getSettings().getTranslation("CONNECTING") + "..."));
        }
        else {
            this.progressDialog.setMessage((CharSequence)(AppGenManager.getInstance().getSettings().getTranslation("CONNECTING_TO") + " " + this.title + "..."));
        }
    }
    
    public final void setClient(final WebViewClient client) {
        this.client = client;
    }
    
    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The progress dialog is created here rather than in the constructor, so updateMessage and
        // the page callbacks need onCreate to have run first.
        this.progressDialog = new ProgressDialog(this.getContext());
        this.progressDialog.requestWindowFeature(1);
        this.updateMessage(true, null);
        this.container = new LinearLayout(this.getContext());
        // Orientation 1 is LinearLayout.VERTICAL.
        this.container.setOrientation(1);
        (this.webView = new DialogWebView(this, this.getContext())).setVerticalScrollBarEnabled(true);
        this.webView.setHorizontalScrollBarEnabled(true);
        this.webView.setWebViewClient(new DialogWebViewClient(this, (byte)0));
        // JavaScript and built-in zoom are enabled before loadUrl so the first page loads with
        // these settings.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.setLayoutParams(WebDialog.fillParams);
        this.webView.loadUrl(this.url);
        this.container.addView(this.webView);
        // Feature 1 is Window.FEATURE_NO_TITLE; window features must be requested before content
        // is added, so this comes before addContentView.
        this.requestWindowFeature(1);
        final Display defaultDisplay = this.getWindow().getWindowManager().getDefaultDisplay();
        // The content size is 90% of the default display's width and height in pixels, e.g.
        // 720×1280 gives 648×1152.
        this.addContentView(this.container, new FrameLayout.LayoutParams((int)(defaultDisplay.getWidth() * 0.9), (int)(defaultDisplay.getHeight() * 0.9)));
    }
    
    @Override
    protected final void onStart() {
        final Object[] logArgs = { this.title + " - Dialog WebView", "onStart()!!!!" };
        super.onStart();
        this.stopped = false;
    }
    
    @Override
    protected final void onStop() {
        final Object[] logArgs = { this.title + " - Dialog WebView", "onStop()!!!!" };
        super.onStop();
        // The progress dialog is dismissed here; stopped is set after it so DialogWebViewClient
        // stops showing or hiding it from then on.
        this.progressDialog.dismiss();
        this.url = null;
        this.client = null;
        this.stopped = true;
    }
    
    static {
        // -1 is MATCH_PARENT for both width and height.
        WebDialog.fillParams = new FrameLayout.LayoutParams(-1, -1);
    }
}
