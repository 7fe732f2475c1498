/*
 * Launches the app under Robolectric against a local GameServer through AppDriver and checks where
 * a start ends up. A first start reaches Welcome, a start after a stored guest login reaches the
 * main menu, and a start with nothing listening shows a connection problem. Any server a test
 * starts is kept in the server field so the @After hook can end it.
 */
package com.telletia.farmslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.farmslot.screens.OpeningActivity;
import com.telletia.farmslot.screens.SessionBonusesActivity;
import com.telletia.farmslot.screens.WelcomeActivity;
import com.telletia.stubserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private GameServer server;

    @After
    public void stopServer() throws InterruptedException {
        AppDriver.end(server);
    }

    private AppDriver startWithServer() throws Exception {
        server = AppDriver.startServer(0);
        // The driver takes its port from getTcpPort() rather than the 0 passed to startServer, so
        // each test runs on whatever port the server actually got.
        AppDriver driver = new AppDriver(server.getTcpPort());
        // Every start is expected to show OpeningActivity first; callers then wait for the screen
        // it leads to.
        assertTrue(driver.launch() instanceof OpeningActivity);
        return driver;
    }

    @Test
    public void firstStartShowsWelcome() throws Exception {
        AppDriver driver = startWithServer();
        assertTrue(driver.waitForActivity(WelcomeActivity.class, 30));
        assertNotNull(driver.find("BtnGuest"));
        assertNotNull(driver.find("LoginText"));
    }

    @Test
    public void storedGuestLoginStartsAtMainMenu() throws Exception {
        AppDriver driver = startWithServer();
        assertTrue(driver.waitForActivity(WelcomeActivity.class, 30));
        assertTrue(driver.click("BtnGuest"));
        assertTrue(driver.describe(), reachMenu(driver));
        driver.back();
        // Back on the menu opens the exit dialog; button1, the dialog's positive button, confirms
        // leaving.
        assertTrue(driver.click("button1"));
        // past the game the server promotes at exit
        assertTrue(driver.click("button2"));
        // The app must be fully gone before the relaunch, so the second start cannot reuse the
        // running session.
        assertTrue(driver.awaitExit());
        // No BtnGuest click on this start, so reaching the menu shows the guest login was kept.
        driver.launch();
        assertTrue(driver.describe(), reachMenu(driver));
    }

    /** Waits for the main menu, closing the daily bonus screen that a new day's login opens over it. */
    static boolean reachMenu(AppDriver driver) {
        // Each poll first clicks ActionBtn if the bonus screen is on top and then checks again, so
        // a bonus screen that appears at any point within the 60 seconds is dismissed.
        return driver.waitUntil(() -> {
            if (driver.current() instanceof SessionBonusesActivity) {
                driver.click("ActionBtn");
            }
            return driver.current() instanceof MainMenuActivity;
        }, 60);
    }

    /** With no server, the start shows its connection problem; after Exit, a start with the server back reaches Welcome. */
    @Test
    public void noServerShowsConnectionProblemAndAStartAfterItsExitReachesWelcome() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port, and closing it at once leaves a port where
        // nothing listens; the server started later reuses this same port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AppDriver driver = new AppDriver(port);
        driver.launch();
        assertTrue(driver.texts().toString(), driver.waitUntil(() -> driver.texts().toString().contains("Connection problem"), 60));
        // The problem shows as a dialog over OpeningActivity, and the start does not move past
        // that screen.
        assertEquals(OpeningActivity.class, driver.current().getClass());
        assertNotNull(driver.dialog());
        assertTrue(driver.click("text:Exit"));
        server = AppDriver.startServer(port);
        // The server now listens on the port the driver already targets, and OpeningActivity is
        // started directly as a fresh start.
        driver.startActivity(OpeningActivity.class.getName(), java.util.Map.of());
        assertTrue(driver.describe(), driver.waitForActivity(WelcomeActivity.class, 40));
    }
}
