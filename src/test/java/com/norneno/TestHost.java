package com.norneno;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.norneno.data.ws.services.NorneNoSpiceService;
import com.norneno.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by the tests and the start class: the stand-in server on the port the
 * app's server_url setting names, the RoboSpice service binding that Robolectric does not do by
 * itself, the paused main looper, and the activities the app starts.
 */
public final class TestHost {

    public static final int PORT = 8080;

    private TestHost() {
    }

    public static StubServer startServer() {
        return StubServer.start(PORT);
    }

    /** Binds the app's RoboSpice service; must run before an activity with a controller starts. */
    public static void bindSpiceService() {
        Application app = RuntimeEnvironment.getApplication();
        NorneNoSpiceService service = Robolectric.setupService(NorneNoSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NorneNoSpiceService.class),
                service.onBind(new Intent(app, NorneNoSpiceService.class)));
    }

    /** Idles the main looper until the condition holds, failing after 20 seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("condition not reached in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Builds the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
