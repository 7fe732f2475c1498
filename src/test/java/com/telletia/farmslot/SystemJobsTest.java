package com.telletia.farmslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.telletia.farmslot.screens.InboxActivity;
import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.farmslot.screens.SessionBonusesActivity;
import com.telletia.farmslot.screens.WelcomeActivity;
import com.telletia.infra.application.AppGenManager;
import com.telletia.infra.utils.system.ReferrerReceiver;
import com.telletia.stubserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alnovio.AdLog;
import alnovio.GcmRegistrationManager;
import alnovio.NetworkEventType;
import alnovio.WifiEvent;

/** The app's system jobs: push, notification and widget launches, network and storage changes, install referrer, connection problems, error reports, analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemJobsTest {
    private final List<GameServer> servers = new ArrayList<>();

    @After
    public void stopServers() throws InterruptedException {
        AppDriver.end(servers.toArray(new GameServer[0]));
    }

    private GameServer startServer(int port) throws Exception {
        GameServer server = AppDriver.startServer(port);
        servers.add(server);
        return server;
    }

    /** A first start on the stand-in server up to the main menu as a new guest, daily bonus collected. */
    private AppDriver atMainMenu(GameServer server) {
        AppDriver driver = AppDriver.atWelcome(server);
        assertTrue(driver.click("BtnGuest"));
        collectDailyBonus(driver);
        assertTrue(driver.describe(), driver.waitForActivity(MainMenuActivity.class, 30));
        // the menu counts the bonus up into the balance
        for (long shown = -1; shown != gold(driver); ) {
            shown = gold(driver);
            driver.waitFor(1);
        }
        return driver;
    }

    /**
     * Waits out a reconnect the first login may still start: a request queued before the session
     * existed is reported 3 s later and makes the connection log in again.
     */
    private static void connectionSettled(AppDriver driver) {
        long until = android.os.SystemClock.uptimeMillis() + 3500;
        alnovio.ServerConnection connection = AppGenManager.getInstance().getLocalDb();
        assertTrue(driver.waitUntil(() -> android.os.SystemClock.uptimeMillis() > until
                && alnovio.ServerConnection.getInitProcess(connection) == null, 60));
    }

    /** The first login of the day shows the daily bonus over the main menu: the user collects it. */
    private static void collectDailyBonus(AppDriver driver) {
        assertTrue(driver.describe(), driver.waitForActivity(SessionBonusesActivity.class, 30));
        // its button shows once the bonus image is in
        assertTrue(driver.describe(), driver.waitUntil(() -> driver.click("ActionBtn"), 30));
    }

    /** The balance the menu's top bar shows. */
    private static long gold(AppDriver driver) {
        TextView text = (TextView) driver.await("UserGoldText");
        return Long.parseLong(text.getText().toString().replaceAll("[^0-9]", ""));
    }

    /** The last request of the type the server received, its fields decoded; null if none. */
    private static Map<String, String> lastRequest(GameServer server, String type) {
        Map<String, String> found = null;
        for (String text : server.requests()) {
            Map<String, String> fields = new HashMap<>();
            for (String item : text.split("\\|")) {
                int eq = item.indexOf('=');
                if (eq > 0) {
                    fields.put(item.substring(0, eq), Uri.decode(item.substring(eq + 1)));
                }
            }
            if (type.equals(fields.get("~Type"))) {
                found = fields;
            }
        }
        return found;
    }

    private static int count(GameServer server, String type) {
        int n = 0;
        for (String text : server.requests()) {
            if (text.contains("~Type=" + type + "|") || text.endsWith("~Type=" + type)) {
                n++;
            }
        }
        return n;
    }

    /** The last broadcast the app sent with the action, or null. */
    private static Intent sent(Application app, String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void notificationsToggleRegistersForPush() throws Exception {
        GameServer server = startServer(0);
        AppDriver driver = atMainMenu(server);
        Application app = RuntimeEnvironment.getApplication();
        // the login registered with the push service, and the push service's id with the game server on its own connection
        assertTrue(driver.waitUntil(() -> AdLog.isRegisteredOnServer(app), 30));
        Map<String, String> async = lastRequest(server, "NotificationRegisterAsync");
        assertEquals(AdLog.getRegistrationId(app), async.get("RegistrationId"));
        assertEquals("2", async.get("TrustedKeyType"));

        assertTrue(driver.click("SettingsBtn"));
        assertTrue(driver.click("text:Notifications off"));
        assertTrue(driver.waitUntil(() -> lastRequest(server, "NotificationUnregister") != null, 30));
        assertEquals("false", lastRequest(server, "NotificationUnregister").get("Signout"));
        assertNotNull(driver.await("text:Notifications on"));

        assertTrue(driver.click("text:Notifications on"));
        assertTrue(driver.waitUntil(() -> lastRequest(server, "NotificationRegister") != null, 30));
        assertEquals("true", lastRequest(server, "NotificationRegister").get("Active"));
        assertNotNull(driver.await("text:Notifications off"));
    }

    @Test
    public void pushRegistrationErrorsShowTheirToasts() throws Exception {
        AppDriver driver = AppDriver.atWelcome(startServer(0));
        Application app = RuntimeEnvironment.getApplication();
        String[][] cases = {
                {"ACCOUNT_MISSING", "Could not register notifications, Add google account"},
                {"AUTHENTICATION_FAILED", "Could not register notifications. Invalid password. Invalid password"},
                {"PHONE_REGISTRATION", "Could not register notifications, Your device doesn't currently support Google Cloud Messaging"},
        };
        for (String[] c : cases) {
            // the user turns notifications on; the push service answers with an error
            GcmRegistrationManager.getInstance().registeredOnServer = true;
            ShadowToast.reset();
            app.sendBroadcast(new Intent(AdLog.ACTION_REGISTRATION).setPackage(app.getPackageName())
                    .addCategory(app.getPackageName()).putExtra("error", c[0]));
            assertTrue(c[0], driver.waitUntil(() -> ShadowToast.getLatestToast() != null, 30));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // a recurring error shows nothing more
        ShadowToast.reset();
        app.sendBroadcast(new Intent(AdLog.ACTION_REGISTRATION).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("error", "ACCOUNT_MISSING"));
        driver.waitFor(1);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void pushMessageShowsNotificationThatOpensItsScreen() throws Exception {
        GameServer server = startServer(0);
        AppDriver driver = new AppDriver(server.getTcpPort());
        // the app is not running yet; the server picker's port, as launch() sets it
        alnovio.ServerConnection.unsetId = server.getTcpPort();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(AdLog.ACTION_RECEIVE).setPackage(app.getPackageName())
                .addCategory(app.getPackageName())
                .putExtra("Title", "Your gift").putExtra("Message", "A friend sent you coins")
                .putExtra("TickerText", "New gift").putExtra("ActionType", "0").putExtra("ActionParam", "11"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(driver.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 30));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your gift", shadowOf(notification).getContentTitle());
        assertEquals("A friend sent you coins", shadowOf(notification).getContentText());

        // the tap starts the app, and once logged in it opens the screen the message names (11: inbox)
        notification.contentIntent.send();
        assertTrue(driver.waitForActivity(WelcomeActivity.class, 30));
        assertTrue(driver.click("BtnGuest"));
        collectDailyBonus(driver);
        assertTrue(driver.describe(), driver.waitForActivity(InboxActivity.class, 30));
    }

    @Test
    public void startedFromWidgetClaimsWidgetBonus() throws Exception {
        GameServer server = startServer(0);
        AppDriver driver = atMainMenu(server);
        Application app = RuntimeEnvironment.getApplication();
        long before = gold(driver);
        driver.home();
        app.sendBroadcast(new Intent(app.getPackageName() + ".STARTED_FROM_WIDGET")
                .putExtra("packageName", app.getPackageName()).putExtra("widgetType", "1"));
        assertTrue(driver.waitUntil(() -> count(server, "ClaimWidgetBonus") > 0 && gold(driver) == before + 500, 30));
        assertEquals(1, count(server, "ClaimWidgetBonus"));

        // the companion widget hears of the login and, on sign out, of its end
        assertTrue(sent(app, "com.telletia.widget.UpdateLoginDetailes").hasExtra("Account id"));
        assertNotNull(sent(app, "com.telletia.widget.UpdateAccountInfo"));
        assertTrue(driver.click("SettingsBtn"));
        assertTrue(driver.click("text:Sign out"));
        assertTrue(driver.click("button1"));
        assertTrue(driver.waitForActivity(WelcomeActivity.class, 30));
        assertNotNull(sent(app, "com.telletia.widget.ResetLogin"));
        assertFalse(AdLog.isRegistered(app));
    }

    /** A Wi-Fi network in the given state, as the connectivity service describes it. */
    private static NetworkInfo wifi(NetworkInfo.DetailedState state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        return info;
    }

    @Test
    public void lostNetworkShowsConnectionProblemUntilReconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi(NetworkInfo.DetailedState.CONNECTED));
        GameServer server = startServer(0);
        int port = server.getTcpPort();
        AppDriver driver = atMainMenu(server);
        connectionSettled(driver);

        // the Wi-Fi goes, and the game's connection with it
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi(NetworkInfo.DetailedState.DISCONNECTED)));
        server.stop();
        assertTrue(driver.waitUntil(() -> driver.dialog() != null, 30));
        assertTrue(driver.texts().toString(), driver.waitForText("Desc=Connection problem", 30));

        // it comes back: the user reconnects from the popup
        GameServer restarted = startServer(port);
        shadowOf(cm).setActiveNetworkInfo(wifi(NetworkInfo.DetailedState.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi(NetworkInfo.DetailedState.CONNECTED)));
        assertTrue(driver.click("text:Reconnect"));
        assertTrue(driver.waitUntil(() -> lastRequest(restarted, "Login") != null, 30));
        // the popup's reconnect starts over with fresh settings (init reason 2)
        assertEquals("2", lastRequest(restarted, "Login").get("LoginCode"));
        assertTrue(driver.waitUntil(() -> driver.dialog() == null, 30));
        assertEquals(MainMenuActivity.class, driver.current().getClass());
    }

    @Test
    public void storageChangeShowsStorageProblem() throws Exception {
        AppDriver driver = AppDriver.atWelcome(startServer(0));
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard"))
                .setClassName(app, "com.telletia.infra.broadcasts.ExternalStorageStateReceiver"));
        assertTrue(driver.waitUntil(() -> driver.dialog() != null, 30));
        assertTrue(driver.texts().toString(), driver.waitForText("Title=Storage problem", 30));
        assertTrue(driver.click("text:Exit"));
        assertTrue(driver.waitUntil(() -> driver.current() == null || driver.current().isFinishing(), 30));
    }

    @Test
    public void uncaughtErrorIsReportedToTheLoggerUrl() throws Exception {
        GameServer server = startServer(0);
        AppDriver driver = AppDriver.atWelcome(server);
        Thread failing = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        }, "Worker");
        failing.start();
        failing.join();
        assertTrue(driver.waitUntil(() -> !server.errorReports().isEmpty(), 30));
        String report = server.errorReports().get(0);
        assertTrue(report, report.contains("UncaughtExceptionHandler") && report.contains("java.lang.IllegalStateException: worker failed"));
    }

    @Test
    public void installReferrerIsSentWithTheFirstLogin() throws Exception {
        GameServer server = startServer(0);
        Application app = RuntimeEnvironment.getApplication();
        // the store hands over the referrer at install, before the first start
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=ads&utm_campaign=spring"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("utm_source=ads&utm_campaign=spring", ReferrerReceiver.getReferrer(app));

        atMainMenu(server);
        assertTrue(lastRequest(server, "Register").get("Referrer").startsWith("utm_source=ads&utm_campaign=spring"));
        // sent until the first login only; the analytics agent got it too
        assertNull(ReferrerReceiver.getReferrer(app));
        assertTrue(new File(app.getFilesDir(), "install_referrer").exists());
    }

    @Test
    public void redirectMovesThePlayerToTheOtherServer() throws Exception {
        GameServer first = startServer(0);
        GameServer second = startServer(0);
        AppDriver driver = atMainMenu(first);
        first.moveTo("127.0.0.1", second.getTcpPort());
        assertTrue(driver.click("InboxBtn"));
        assertTrue(driver.waitUntil(() -> lastRequest(second, "Login") != null, 30));
        assertTrue(driver.waitForActivity(MainMenuActivity.class, 30));
        assertNull(driver.texts().toString(), driver.dialog());
    }

    @Test
    public void redirectToTheSameServerIsAConnectionProblemReported() throws Exception {
        GameServer server = startServer(0);
        AppDriver driver = atMainMenu(server);
        connectionSettled(driver);
        server.moveTo("127.0.0.1", server.getTcpPort());
        assertTrue(driver.click("SettingsBtn"));
        assertTrue(driver.click("text:Notifications off"));
        assertTrue(driver.texts().toString(), driver.waitUntil(() -> driver.texts().contains("Desc=Connection problem"), 30));
        // the client reports it to the logger address of the game settings
        assertTrue(driver.waitUntil(() -> !server.errorReports().isEmpty(), 30));
        assertTrue(server.errorReports().get(0).contains("Server Redirect to the same current connection settings"));

        // the server is back in service: the popup's reconnect logs in again
        server.moveTo(null, 0);
        int logins = count(server, "Login");
        assertTrue(driver.click("text:Reconnect"));
        assertTrue(driver.waitUntil(() -> count(server, "Login") > logins, 30));
        assertTrue(driver.waitUntil(() -> driver.dialog() == null, 30));
    }

    /**
     * The signal monitor's events (it runs only where AppManager.isAllowed() permits, which this
     * game does not) reach the connection, which offers the better network in a popup.
     */
    @Test
    public void poorConnectionPopupsOfferTheirActions() throws Exception {
        AppDriver driver = atMainMenu(startServer(0));
        connectionSettled(driver);
        alnovio.ServerConnection connection = AppGenManager.getInstance().getLocalDb();

        // the mobile signal is poor and the best Wi-Fi reaches the threshold: Wi-Fi is offered
        WifiEvent mobile = new WifiEvent(NetworkEventType.BAD_MOBILE_SIGNAL);
        mobile.previousSignal = 1;
        mobile.signal = 1;
        connection.handleEvent(mobile);
        assertTrue(driver.waitUntil(() -> driver.find("text:Turn on wifi") != null, 30));
        assertTrue(driver.click("text:Turn on wifi"));
        assertTrue(driver.texts().toString(), driver.waitForText("message=Turning on wifi", 30));
        assertFalse(connection.isLoggedIn());
        driver.back();

        // the Wi-Fi signal is poor while mobile data is up: mobile data is offered
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDataState(android.telephony.TelephonyManager.DATA_CONNECTED);
        WifiEvent wifi = new WifiEvent(NetworkEventType.BAD_WIFI_SIGNAL);
        wifi.previousSignal = 1;
        wifi.signal = 1;
        wifi.retryCount = 1;
        wifi.lastSignal = 5;
        connection.handleEvent(wifi);
        assertTrue(driver.waitUntil(() -> driver.find("text:Use mobile") != null, 30));
        assertTrue(driver.click("text:Use mobile"));
        assertTrue(driver.texts().toString(), driver.waitForText("message=Switching to mobile", 30));
    }

    @Test
    public void analyticsRecordsSessionsAndEvents() throws Exception {
        AppDriver driver = atMainMenu(startServer(0));
        assertTrue(driver.click("SettingsBtn"));
        assertTrue(driver.click("text:Notifications off"));
        String user = AppGenManager.getInstance().getSettings().getAccountId();
        List<String> logged = new ArrayList<>();
        String toggled = "logEvent TOGGELED_NOTIFICATION_BAR {notificationSelection=false, SOURCE_SCREEN=MainMenuActivity} (user " + user + ")";
        assertTrue(driver.waitUntil(() -> ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(item -> toggled.equals(item.msg)), 30));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            logged.add(item.msg);
        }
        // sessions under the statistics key of the game settings, the screens' events with the player's id
        assertTrue(logged.toString(), logged.contains("Session started for local"));
        assertTrue(logged.toString(), logged.contains("logEvent WELCOME_SCREEN_SELECTION {SOURCE_SCREEN=WelcomeActivity, LoginType=Guest} (user null)"));
        assertTrue(logged.toString(), logged.contains(toggled));
    }
}
