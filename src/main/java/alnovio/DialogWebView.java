/*
 * WebView for WebDialog that turns the Back key into browser-history navigation and dismisses the
 * dialog once there is no page to go back to.
 */
package alnovio;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

final class DialogWebView extends WebView
{
    private WebDialog dialog;
    
    DialogWebView(final WebDialog dialog, final Context context) {
        super(context);
        this.dialog = dialog;
    }
    
    @Override
    public final boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        boolean b = true;
        // Key code 4 is KeyEvent.KEYCODE_BACK; other keys take the default handling. Back is
        // always reported as consumed.
        if (n != 4) {
            b = super.onKeyDown(n, keyEvent);
        }
        else {
            if (this.canGoBack()) {
                this.goBack();
                return b;
            }
            this.dialog.dismiss();
        }
        return b;
    }
}
