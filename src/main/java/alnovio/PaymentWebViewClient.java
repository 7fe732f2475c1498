/*
 * Watches page loads in the payment web view and ends a PayPal checkout when the browser reaches a
 * return page recognised by URL prefix. On either a success or a cancel match, the checkout dialog
 * is dismissed and its reference cleared. On success only, the express checkout is requested for
 * the activity's selected amount. Matched pages skip the default page-start handling, while other
 * URLs go to WebViewClient.
 */
package alnovio;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.screens.PaymentMethodsActivity;

public final class PaymentWebViewClient extends WebViewClient
{
    private String successUrlPrefix;
    private String cancelUrlPrefix;
    private PaymentMethodsActivity paymentActivity;

    public PaymentWebViewClient(PaymentMethodsActivity activity, String successUrlPrefix, String cancelUrlPrefix)
    {
        super();
        this.paymentActivity = activity;
        this.successUrlPrefix = successUrlPrefix;
        this.cancelUrlPrefix = cancelUrlPrefix;
        return;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // Runs on every page start, matched or not, before the prefix checks.
        PaymentMethodsActivity.clearPurchaseFlagsFor(this.paymentActivity);
        boolean success = false;
        boolean matched = false;
        // Success is tested first, so a URL that starts with both prefixes counts as a success.
        if (url.startsWith(this.successUrlPrefix)) {
            success = true;
            matched = true;
        } else {
            if (url.startsWith(this.cancelUrlPrefix)) {
                success = false;
                matched = true;
            }
        }
        if (matched) {
            Object[] logArgs = new Object[1];
            logArgs[0] = "PayPal action=" + (success ? "Success" : "Cancel");
            // The reference is cleared after dismiss so that later callbacks see null and skip the
            // dialog.
            if (PaymentMethodsActivity.getCheckoutDialog(this.paymentActivity) != null) {
                PaymentMethodsActivity.getCheckoutDialog(this.paymentActivity).dismiss();
                PaymentMethodsActivity.clearCheckoutDialog(this.paymentActivity, null);
            }
            if (success) {
                // The amount comes from the activity at the moment the success page starts
                // loading.
                AppManager.getInstance2().getDialogManager().payPalDoExpressCheckout(PaymentMethodsActivity.getSelectedAmount(this.paymentActivity));
            }
            return;
        } else {
            super.onPageStarted(view, url, favicon);
            return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (PaymentMethodsActivity.getCheckoutDialog(this.paymentActivity) != null) {
            // Picks between "Credit" and "PayPal" by comparing the dialog title with "PayPal",
            // then passes that label to the dialog's message.
            String method = (PaymentMethodsActivity.getCheckoutDialog(this.paymentActivity).getTitle() == "PayPal")?"Credit":"PayPal";
            PaymentMethodsActivity.getCheckoutDialog(this.paymentActivity).updateMessage(true, method);
        }
        // The default result is returned, so the web view goes on loading the URL itself.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
