/*
 * Drives the in-app store from the main menu's buy button into PaymentMethodsActivity. Each test
 * picks a payment method by touching its entry in the grid, then checks three things: what that
 * method opens, what the game server logged through serverNotifies, and that the menu balance
 * changes only for a verified Google purchase. atStore records the menu's settled balance and the
 * menu activity before opening the store. Later assertions compare against that balance and watch
 * the menu's shadow for the buy page. Google purchases run either with no billing service bound or
 * against PayingMarket, an in-process billing binder that the test registers; the test sends that
 * Market's broadcasts itself.
 */
package com.telletia.farmslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IMarketBillingService;
import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.farmslot.screens.PaymentMethodsActivity;
import com.telletia.farmslot.screens.SessionBonusesActivity;
import com.telletia.farmslot.screens.WelcomeActivity;
import com.telletia.stubserver.GameServer;
import com.telnerix.android.engine.process.ZongServiceProcess;
import com.telnerix.android.engine.ui.ZongUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreJobsTest {
    private GameServer server;
    /**
     * Read with shownBalance before the store opens; it is the baseline every test compares the
     * final balance against.
     */
    private String menuBalance;
    /** The main menu, whose purchase observer opens the Market's buy page. */
    private android.app.Activity menu;

    @After
    public void stopServer() throws InterruptedException {
        AppDriver.end(server);
    }

    /** A signed-in (Facebook) player opens the store from the main menu's buy button. */
    private AppDriver atStore() throws Exception {
        server = AppDriver.startServer(0);
        AppDriver driver = new AppDriver(server.getTcpPort());
        driver.launch();
        assertTrue(driver.waitForActivity(WelcomeActivity.class, 30));
        assertTrue(driver.click("BtnFacebook"));
        // A new login lands on SessionBonusesActivity first; clicking ActionBtn collects the bonus
        // and leads on to the menu.
        assertTrue(driver.describe(), driver.waitForActivity(SessionBonusesActivity.class, 30));
        assertTrue(driver.click("ActionBtn"));
        assertTrue(driver.waitForActivity(MainMenuActivity.class, 30));
        // Read on the menu before leaving it, once the counter has settled, so the later
        // comparison is not against a value still rolling.
        menuBalance = shownBalance(driver);
        // Kept because tests poll shadowOf(menu).getLastIntentSenderRequest() to see that the buy
        // page opened.
        menu = driver.current();
        assertTrue(driver.click("BuyGoldBtn"));
        assertTrue(driver.waitForActivity(PaymentMethodsActivity.class, 30));
        // The PayPal entry appearing is taken as the sign that the method grid has loaded.
        assertTrue(driver.describe(), waitForText(driver, "PayPal", 30));
        return driver;
    }

    private static boolean waitForText(AppDriver driver, String text, double seconds) {
        // Matches against the dump of all on-screen texts, so the text may come from any visible
        // view or dialog.
        return driver.waitUntil(() -> driver.texts().toString().contains(text), seconds);
    }

    /** A finger on the text's view (the store's method grid takes touches, not clicks). */
    private static void touch(AppDriver driver, String text) {
        // once the screen has laid it out and no popup covers it
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.dialog() == null && driver.await("text:" + text) != null, 30));
        View view = driver.find("text:" + text);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Taps the view's centre in window coordinates; for example, a view at (100, 200) sized 80
        // by 40 is tapped at (140, 220).
        driver.tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    private String balanceOnMenu(AppDriver driver) {
        // Two back presses are expected to bring the app from the store, or a screen it opened,
        // back to the main menu, which the next line asserts.
        driver.back();
        driver.back();
        assertTrue(driver.waitForActivity(MainMenuActivity.class, 30));
        return shownBalance(driver);
    }

    /** The menu's balance once its counter has stopped rolling. */
    private static String shownBalance(AppDriver driver) {
        String shown = null;
        // Reads UserGoldText every 0.3 s and returns once two reads in a row match; for example,
        // reads of 900, 950, 1000 and 1000 return 1000 on the fourth. If 40 reads (about 12 s)
        // never match, the last value read is returned.
        for (int i = 0; i < 40; i++) {
            driver.waitFor(0.3);
            String now = ((TextView) driver.find("UserGoldText")).getText().toString();
            if (now.equals(shown)) {
                return now;
            }
            shown = now;
        }
        return shown;
    }

    private List<String> reportsOf(int method) {
        // Keeps server notifications that contain both Code=2 and the given PaymentMethod value,
        // in the order the server logged them.
        List<String> reports = new ArrayList<>();
        for (String m : server.serverNotifies()) {
            if (m.contains("Code=2") && m.contains("PaymentMethod=" + method)) {
                reports.add(m);
            }
        }
        return reports;
    }

    @Test
    public void storeListsMethodsAndTheirOptions() throws Exception {
        AppDriver driver = atStore();
        assertTrue(driver.describe(), driver.waitUntil(() -> {
            String grid = driver.texts().toString();
            return grid.contains("Google Play") && grid.contains("Credit card") && grid.contains("Bill to mobile");
        }, 30));
        // the title shows whole on its one line
        TextView title = ((com.telletia.infra.ui.components.EnhancedTextView) driver.await("Title")).textView;
        assertEquals("Buy coins", title.getText().toString());
        // Fits when the measured text width is no more than the view width minus the left and
        // right padding.
        assertTrue(title.getPaint().measureText("Buy coins") <= title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight());
        // and the method grid starts below it
        int[] titleAt = new int[2], gridAt = new int[2];
        title.getLocationInWindow(titleAt);
        driver.find("PaymentGridView").getLocationInWindow(gridAt);
        // The grid's top y must be at or below the title's bottom edge, which is its top y plus
        // its height.
        assertTrue(gridAt[1] >= titleAt[1] + title.getHeight());
        touch(driver, "PayPal");
        assertTrue(driver.describe(), driver.waitUntil(() -> {
            String options = driver.texts().toString();
            return options.contains("PayPal") && options.contains("$1.99") && options.contains("120000 coins");
        }, 30));
        // Back from the options must show the method grid again, seen as Credit card being
        // findable.
        driver.back();
        assertTrue(driver.texts().toString(), driver.waitUntil(() -> driver.find("text:Credit card") != null, 30));
    }

    /** The web page on screen (a web dialog's), or null. */
    private static android.webkit.WebView shownWebView() {
        // Walks every dialog Robolectric has recorded as shown, skips those no longer showing, and
        // returns the first WebView found in a decor view; null after a cancel means no showing
        // dialog holds one.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                android.webkit.WebView web = findWebView(dialog.getWindow().getDecorView());
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /**
     * A depth-first search of the view tree with children in index order; a leaf that is not a
     * WebView yields null.
     */
    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView web = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    private static long coins(String text) {
        // Strips every non-digit before parsing, so "1,250,000 coins" gives 1250000; text with no
        // digits leaves an empty string and parseLong throws NumberFormatException.
        return Long.parseLong(text.replaceAll("[^0-9]", ""));
    }

    @Test
    public void googlePurchaseOnTheStandInMarketEndsUnpaid() throws Exception {
        AppDriver driver = atStore();
        touch(driver, "Google Play");
        assertTrue(driver.describe(), driver.click("text:Buy"));
        // No billing service is bound in this test, so Buy ends in the error message.
        assertTrue(driver.describe(), waitForText(driver, "Google Play billing can't be reached", 30));
        assertTrue(driver.waitUntil(() -> reportsOf(4).size() >= 2, 30));
        List<String> reports = reportsOf(4);
        // The test waits for at least two method-4 reports and then requires exactly two; the
        // second must carry RESULT_USER_CANCELED.
        assertEquals(reports.toString(), 2, reports.size());
        assertTrue(reports.toString(), reports.get(1).contains("TransactionId=RESULT_USER_CANCELED"));
        // button1 closes the error dialog before balanceOnMenu presses back.
        assertTrue(driver.click("button1"));
        assertEquals(menuBalance, balanceOnMenu(driver));
    }

    /** The test's own Market: it sells; the buy page's outcome comes as the Market's broadcasts, which the test sends. */
    private static final class PayingMarket extends IMarketBillingService.Stub {
        /**
         * Kinds of all billing requests in arrival order; the list's size is also the last
         * REQUEST_ID given, which tests echo back in their RESPONSE_CODE broadcasts.
         */
        final List<String> requests = new ArrayList<>();
        /**
         * The NONCE of the latest request that carried one, except a REQUEST_PURCHASE answered
         * with a buy page; tests sign orders with it so the app will match them.
         */
        long nonce;
        /**
         * NOTIFY_IDS of the latest CONFIRM_NOTIFICATIONS request that carried no NONCE; it is null
         * until then, and tests reset it to null to detect a new confirmation.
         */
        String[] confirmed;
        /** Whether REQUEST_PURCHASE gets the buy page; without it the request has failed. */
        boolean buyPage = true;

        @Override
        public Bundle sendBillingRequest(Bundle request) {
            String kind = request.getString("BILLING_REQUEST");
            requests.add(kind);
            Bundle response = new Bundle();
            response.putInt("RESPONSE_CODE", 0);
            // Every request gets RESPONSE_CODE 0 and an id equal to the count so far: the first
            // request gets 1 and the third gets 3.
            response.putLong("REQUEST_ID", requests.size());
            if ("REQUEST_PURCHASE".equals(kind) && buyPage) {
                // The buy page is an immutable PendingIntent for the market.BUY_PAGE action;
                // starting it is what the menu's shadow records as an intent sender request.
                response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                        new Intent("market.BUY_PAGE"), PendingIntent.FLAG_IMMUTABLE));
            } else if (request.containsKey("NONCE")) {
                nonce = request.getLong("NONCE");
            } else if ("CONFIRM_NOTIFICATIONS".equals(kind)) {
                confirmed = request.getStringArray("NOTIFY_IDS");
            }
            return response;
        }
    }

    private static PayingMarket installMarket() {
        PayingMarket market = new PayingMarket();
        // Registers this binder for the billing BIND intent aimed at com.android.vending, so the
        // app's bindService for that intent connects to it; each test installs it before atStore
        // starts the app.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), market);
        return market;
    }

    private static void marketSends(AppDriver driver, Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's own package, and the 0.3 s wait gives the receiver
        // time to run before the next step.
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
        driver.waitFor(0.3);
    }

    private static String signedOrders(long nonce, String notificationId, String productId, int purchaseState) {
        // Builds the JSON the app reads from inapp_signed_data: one order whose orderId repeats
        // the notificationId ("n-1" gives "order-n-1"), a purchaseTime of now, and the given
        // product and purchaseState.
        return "{\"nonce\":" + nonce + ",\"orders\":[{\"notificationId\":\"" + notificationId + "\",\"orderId\":\"order-"
                + notificationId + "\",\"packageName\":\"com.telletia.farmcasino\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":" + purchaseState + "}]}";
    }

    @Test
    public void googlePurchasePaidByTheTestsMarketIsVerifiedAndCredited() throws Exception {
        PayingMarket market = installMarket();
        AppDriver driver = atStore();
        touch(driver, "Google Play");
        assertTrue(driver.describe(), driver.click("text:Buy"));
        // The buy page opening shows up on the menu's shadow as an intent sender request.
        assertTrue("buy page opened", driver.waitUntil(() -> shadowOf(menu).getLastIntentSenderRequest() != null, 30));
        // Answers the latest request with response_code 0, echoing requests.size() as the
        // request_id, which is the REQUEST_ID PayingMarket returned for it.
        marketSends(driver, new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", (long) market.requests.size())
                .putExtra("response_code", 0));
        marketSends(driver, new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n-1"));
        // The notice should make the app ask for purchase information; the market records that
        // request's nonce.
        assertTrue(market.requests.toString(), driver.waitUntil(() -> market.requests.contains("GET_PURCHASE_INFORMATION"), 30));
        // Orders signed with the recorded nonce for product 1 in state 0 are verified by the app,
        // which then confirms notification n-1.
        marketSends(driver, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", signedOrders(market.nonce, "n-1", "1", 0)).putExtra("inapp_signature", "sig"));
        assertTrue(market.requests.toString(), driver.waitUntil(() -> market.confirmed != null, 30));
        assertEquals("n-1", market.confirmed[0]);
        // Product 1 credits 10000 coins; for example, a menu balance of 5000 must read 15000
        // afterwards.
        assertEquals(coins(menuBalance) + 10000, coins(balanceOnMenu(driver)));
    }

    @Test
    public void restoreOnTheNextStartAsksTheMarketAndFindsNone() throws Exception {
        PayingMarket market = installMarket();
        AppDriver driver = atStore();
        touch(driver, "Google Play");
        assertTrue(driver.describe(), driver.click("text:Buy"));
        // the buy page opened, and the app is left before the Market answers
        assertTrue(driver.waitUntil(() -> shadowOf(menu).getLastIntentSenderRequest() != null, 30));
        // No restore has been asked for during this first session.
        assertFalse(market.requests.contains("RESTORE_TRANSACTIONS"));
        driver.back();
        driver.back();
        // Two backs return from the buy flow to the menu; a third back opens the exit dialog.
        assertTrue(driver.waitForActivity(MainMenuActivity.class, 30));
        driver.back();
        assertTrue(driver.click("button1"));
        // past the game the server promotes at exit
        assertTrue(driver.click("button2"));
        // The app must exit fully so the relaunch is a new start, which is when the restore is
        // expected.
        assertTrue(driver.awaitExit());
        driver.launch();
        assertTrue(driver.waitForActivity(MainMenuActivity.class, 30));
        assertTrue(market.requests.toString(), driver.waitUntil(() -> market.requests.contains("RESTORE_TRANSACTIONS"), 30));
        // A zero response to the restore with no notice after it, so after one second the app must
        // not have asked for purchase information, and the balance is unchanged.
        marketSends(driver, new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", (long) market.requests.size())
                .putExtra("response_code", 0));
        driver.waitFor(1);
        assertFalse(market.requests.toString(), market.requests.contains("GET_PURCHASE_INFORMATION"));
        assertEquals(menuBalance, shownBalance(driver));
    }

    @Test
    public void payPalAndCardCheckoutOpenTheServersPageAndCancelUnpaid() throws Exception {
        AppDriver driver = atStore();
        touch(driver, "PayPal");
        assertTrue(driver.describe(), driver.click("text:Buy"));
        assertTrue(driver.describe(), driver.waitUntil(() -> shownWebView() != null, 30));
        android.webkit.WebView page = shownWebView();
        // The checkout page's URL has /pay/checkout with a token query.
        assertTrue(page.getUrl(), page.getUrl().contains("/pay/checkout?token="));
        // Following the page's Cancel link is expected to close the web dialog.
        assertTrue(driver.followLink("Cancel"));
        assertTrue(driver.waitUntil(() -> shownWebView() == null, 30));
        // Returns to the method grid so the next method can be touched.
        driver.back();
        touch(driver, "Credit card");
        assertTrue(driver.describe(), driver.click("text:Buy"));
        assertTrue(driver.waitUntil(() -> shownWebView() != null, 30));
        assertTrue(driver.followLink("Cancel"));
        assertTrue(driver.waitUntil(() -> shownWebView() == null, 30));
        // The test waits for reports under methods 1 and 2, then requires exactly one of each.
        assertTrue(driver.waitUntil(() -> reportsOf(1).size() >= 1 && reportsOf(2).size() >= 1, 30));
        assertEquals(1, reportsOf(1).size());
        assertEquals(1, reportsOf(2).size());
        assertEquals(menuBalance, balanceOnMenu(driver));
    }

    @Test
    public void billToMobileOpensTheCarriersPageAndComesBack() throws Exception {
        AppDriver driver = atStore();
        touch(driver, "Bill to mobile");
        assertTrue(driver.describe(), driver.click("text:Buy"));
        assertTrue(driver.describe(), driver.waitUntil(() -> shownWebView() != null, 30));
        android.webkit.WebView page = shownWebView();
        // The carrier page's URL must end with /b2m/start.
        assertTrue(page.getUrl(), page.getUrl().endsWith("/b2m/start"));
        assertTrue(driver.followLink("Back"));
        assertTrue(driver.waitUntil(() -> shownWebView() == null, 30));
        // Leaving through Back must file no method-7 report, checked right after the dialog
        // closes.
        assertTrue(reportsOf(7).isEmpty());
        assertEquals(menuBalance, balanceOnMenu(driver));
    }

    @Test
    public void zongCarrierBillingShowsThePricePointAndEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a phone with a SIM and a known number
        android.content.pm.FeatureInfo telephony = new android.content.pm.FeatureInfo();
        telephony.name = PackageManager.FEATURE_TELEPHONY;
        // The telephony feature, a US SIM and a line number are set before the app starts, so
        // ZongUI has a phone to bill.
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(telephony);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("us");
        shadowOf(phone).setLine1Number("+12025550123");
        // the carrier-billing SDK's service, bound by ZongUI (Robolectric binds only registered binders)
        ZongServiceProcess service = Robolectric.buildService(ZongServiceProcess.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ZongServiceProcess.class),
                new ComponentName(app, ZongServiceProcess.class), service.onBind(null));
        AppDriver driver = atStore();
        touch(driver, "Carrier billing");
        assertTrue(driver.describe(), driver.click("text:Buy"));
        assertTrue(driver.waitForActivity(ZongUI.class, 30));
        assertTrue(driver.describe(), waitForText(driver, "10000 coins", 30));
        // The price point and the line number, shown formatted, must both appear on ZongUI.
        assertTrue(driver.texts().toString(), waitForText(driver, "+1 202-555-0123", 30));
        assertTrue(driver.describe(), driver.click("text:Buy"));
        assertTrue(driver.describe(), driver.click("text:Accept"));
        assertTrue(driver.describe(), waitForText(driver, "The payment was not made.", 30));
        // OK closes the "not made" message; Cancel then leaves ZongUI back to the store.
        assertTrue(driver.click("text:OK"));
        assertTrue(driver.click("text:Cancel"));
        assertTrue(driver.waitForActivity(PaymentMethodsActivity.class, 30));
        assertTrue(driver.waitUntil(() -> reportsOf(3).size() >= 1, 30));
        List<String> reports = reportsOf(3);
        // The test waits for a method-3 report, then requires exactly one.
        assertEquals(reports.toString(), 1, reports.size());
        assertEquals(menuBalance, balanceOnMenu(driver));
    }

    @Test
    public void purchaseFailedAtTheMarketShowsTheErrorAndIsReported() throws Exception {
        PayingMarket market = installMarket();
        AppDriver driver = atStore();
        touch(driver, "Google Play");
        // the buy page opens and the Market then reports an error for that request
        assertTrue(driver.describe(), driver.click("text:Buy"));
        // Answers the purchase request, whose id is the current request count, with response_code
        // 6 instead of 0.
        marketSends(driver, new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", (long) market.requests.size())
                .putExtra("response_code", 6));
        assertTrue(driver.describe(), waitForText(driver, "Google Play billing can't be reached", 30));
        // button1 closes the error; the store stays open for the second Buy.
        assertTrue(driver.click("button1"));
        // a Market that answers without a buy page has failed the request too
        market.buyPage = false;
        assertTrue(driver.describe(), driver.click("text:Buy"));
        assertTrue(driver.describe(), waitForText(driver, "Google Play billing can't be reached", 30));
        assertTrue(driver.waitUntil(() -> reportsOf(4).size() >= 4, 30));
        List<String> reports = reportsOf(4);
        // The two failed attempts together must leave exactly four method-4 reports, with entries
        // 1 and 3 (counting from 0) carrying RESULT_ERROR.
        assertEquals(reports.toString(), 4, reports.size());
        assertTrue(reports.toString(), reports.get(1).contains("TransactionId=RESULT_ERROR") && reports.get(3).contains("TransactionId=RESULT_ERROR"));
    }

    @Test
    public void purchaseNoticesAreCheckedBeforeAnythingIsCredited() throws Exception {
        PayingMarket market = installMarket();
        AppDriver driver = atStore();
        touch(driver, "Google Play");
        assertTrue(driver.describe(), driver.click("text:Buy"));
        // a notice the app did not ask for (unknown nonce) is dropped: nothing goes to the server
        marketSends(driver, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", signedOrders(12345L, "n-forged", "3", 0)).putExtra("inapp_signature", "sig"));
        // an asked-for notice of a cancelled order is verified by the server, confirmed, and credits nothing
        marketSends(driver, new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n-2"));
        // Read after the notice, so this is the nonce of the purchase-information request that the
        // notice triggered.
        long nonce = market.nonce;
        marketSends(driver, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", signedOrders(nonce, "n-2", "3", 1)).putExtra("inapp_signature", "sig"));
        // A confirmation for n-2 shows the app accepted that signed notice.
        assertTrue(market.requests.toString(), driver.waitUntil(() -> market.confirmed != null, 30));
        assertEquals("n-2", market.confirmed[0]);
        // the same notice again is not asked for any more
        market.confirmed = null;
        marketSends(driver, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", signedOrders(nonce, "n-2", "3", 0)).putExtra("inapp_signature", "sig"));
        // One second is allowed for a confirmation to arrive before asserting that none did.
        driver.waitFor(1);
        assertNull(market.confirmed);
        // Neither the dropped notice nor the cancelled order may change the balance.
        assertEquals(menuBalance, balanceOnMenu(driver));
    }
}
