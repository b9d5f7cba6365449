/*
 * Starts a stub server and binds the spice service before each test. The test then checks start-up
 * state and that LocationActivity shows countries loaded from that server.
 */
package com.norneno;

import android.view.View;

import com.norneno.data.SettingsPrefs;
import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The application's start-up and the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestHost.startServer();
        TestHost.bindSpiceService();
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next one starts its own server.
        server.stop();
    }

    @Test
    public void startUpRunsAndLauncherListsTheCountries() {
        assertTrue(ImageLoader.getInstance().isInited());
        // A fresh start is expected not to be in pre-order mode.
        assertFalse(SettingsPrefs.isPreOrderMode(RuntimeEnvironment.getApplication()));

        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits until the first country appears, since the list fills asynchronously; the second
        // is then checked without waiting.
        TestHost.idleUntil(() -> TestHost.findText(root, "Northland") != null);
        assertTrue(TestHost.findText(root, "Southland") != null);
    }
}
