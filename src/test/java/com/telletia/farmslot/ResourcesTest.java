package com.telletia.farmslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.telletia.farmcasino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void configValuesAndLayoutsResolve() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("127.0.0.1", app.getResources().getString(R.attr.SERVER_ADDRESS));
        assertEquals(1, app.getResources().getInteger(R.database.DATABASE_VERSION));
        View v = LayoutInflater.from(app).inflate(R.layout.post_webview, null);
        assertNotNull(v.findViewById(R.id.root));
        assertNotNull(app.getAssets().open("medium/ResourcesMap.txt"));
    }
}
