package com.telletia.farmslot;

import static org.robolectric.Shadows.shadowOf;

import com.telletia.stubserver.GameServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The start command: runs the stand-in game server on 127.0.0.1 and the app under Robolectric,
 * then applies user actions read from the file named by -Dplay.actions (or standard input), one a
 * line, printing the screen after each. Not a test: surefire does not pick it up.
 */
public final class Play {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // the app's own services (the carrier-billing SDK's) are bound as Android binds a service its manifest declares
        System.setProperty("robolectric.bindRealServices", "true");
        int port = Integer.getInteger("play.port", AppDriver.SERVER_PORT);
        // -Dplay.server=false runs the app with no game server, as when the server is down
        GameServer server = Boolean.parseBoolean(System.getProperty("play.server", "true"))
                ? AppDriver.startServer(port) : null;
        // with no server, the app keeps its own port unless -Dplay.port names another
        System.setProperty("play.serverport", String.valueOf(server != null ? server.getTcpPort() : port > 0 ? port : AppDriver.SERVER_PORT));
        try {
            Result result = JUnitCore.runClasses(Session.class);
            result.getFailures().forEach(f -> System.out.println("run failed: " + f.getTrace()));
        } finally {
            if (server != null) {
                server.stop();
            }
        }
        System.exit(0);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            String source = System.getProperty("play.actions", "-");
            File shots = new File(System.getProperty("play.shots", "target/shots"));
            if (Boolean.getBoolean("play.log")) {
                org.robolectric.shadows.ShadowLog.stream = System.out;
            }
            int port = Integer.getInteger("play.serverport");
            // a phone: the telephony feature, a SIM and a line number
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            android.content.pm.FeatureInfo telephony = new android.content.pm.FeatureInfo();
            telephony.name = android.content.pm.PackageManager.FEATURE_TELEPHONY;
            shadowOf(app.getPackageManager()).addSystemAvailableFeature(telephony);
            android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            shadowOf(phone).setSimCountryIso("us");
            shadowOf(phone).setLine1Number("+12025550123");
            AppDriver driver = new AppDriver(port == AppDriver.SERVER_PORT ? -1 : port);
            driver.launch();
            driver.waitFor(0.5);
            System.out.print(driver.news() + driver.describe());
            try (BufferedReader in = new BufferedReader(source.equals("-")
                    ? new InputStreamReader(System.in) : new FileReader(source))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.isBlank() || line.startsWith("#")) {
                        continue;
                    }
                    System.out.println("> " + line.trim());
                    if (!driver.apply(line, shots)) {
                        System.out.println("  (nothing to act on)");
                    }
                    System.out.print(driver.news() + driver.describe());
                }
            }
        }
    }
}
