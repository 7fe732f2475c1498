/*
 * Checks that starting the application declared in the manifest, as Robolectric does before the
 * test, leaves the app singleton and the service locator's three factories in place, and that
 * string, integer, layout and asset resources all resolve.
 */
package com.telletia.farmslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.infra.application.AppGenManager;

import alnovio.GameObjectFactory;
import alnovio.ScreenIntentFactory;
import alnovio.ServiceLocator;
import alnovio.UiComponentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void applicationFromManifestCreatesFactoriesAndResourcesResolve() throws Exception {
        // The application Robolectric builds must be AppManager and the very object AppGenManager
        // hands out.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppManager);
        assertSame(app, AppGenManager.getInstance());
        // Each locator getter must return its concrete factory type.
        assertTrue(ServiceLocator.getActionFactory() instanceof GameObjectFactory);
        assertTrue(ServiceLocator.getIntentFactory() instanceof ScreenIntentFactory);
        assertTrue(ServiceLocator.getPlatformService() instanceof UiComponentFactory);
        assertEquals("127.0.0.1", app.getResources().getString(R.attr.SERVER_ADDRESS));
        assertEquals(1, app.getResources().getInteger(R.database.DATABASE_VERSION));
        // Inflating with no parent is enough to prove the layout and its view ids resolve.
        View v = LayoutInflater.from(app).inflate(R.layout.login_reg_options_layout, null);
        assertNotNull(v.findViewById(R.id.EmailEditText));
        // A missing asset makes open throw, failing the test before the assertion.
        assertNotNull(app.getAssets().open("medium/ResourcesMap.txt"));
    }
}
