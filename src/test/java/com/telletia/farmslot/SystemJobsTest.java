package com.telletia.farmslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telletia.farmslot.screens.MainMenuActivity;
import com.telletia.farmslot.screens.OpeningActivity;
import com.telletia.farmslot.screens.WelcomeActivity;
import com.telletia.stubserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import alnovio.AdLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemJobsTest {
    private GameServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private AppDriver atMainMenu() throws Exception {
        server = AppDriver.startServer(0);
        AppDriver driver = new AppDriver(server.getTcpPort());
        assertTrue(driver.launch() instanceof OpeningActivity);
        assertTrue(driver.waitForActivity(WelcomeActivity.class, 20));
        assertTrue(driver.click("BtnGuest"));
        assertTrue(driver.waitForActivity(MainMenuActivity.class, 20));
        return driver;
    }

    @Test
    public void notificationsToggleRegistersForPush() throws Exception {
        AppDriver driver = atMainMenu();
        Application app = RuntimeEnvironment.getApplication();
        driver.waitFor(3);
        System.out.println("registered " + AdLog.isRegistered(app) + " onServer " + AdLog.isRegisteredOnServer(app));
        assertTrue(driver.click("SettingsBtn"));
        System.out.println(driver.describe());
        assertTrue(driver.click("text:NOTIFICATION_BAR_OFF"));
        driver.waitFor(2);
        System.out.println(driver.describe());
        assertTrue(driver.click("text:NOTIFICATION_BAR_ON"));
        driver.waitFor(2);
        System.out.println(driver.describe());
    }
}
