/*
 * Holds the steps the Robolectric tests and StartApp take in a fixed order. startServer resets
 * process-wide state and opens StubServer, and bindSpiceService registers NorneNoSpiceService's
 * binder so activities can connect to it. The remaining helpers drive the paused main looper.
 * idleUntil is the one waiting primitive, and findText, tapText, tapDialogButton and startNext
 * build on it to find visible text, click it, answer dialogs and turn each started Intent into an
 * activity. Each click helper idles the looper before returning, so callers see its effects at
 * their next step.
 */
package com.norneno;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.ws.services.NorneNoSpiceService;
import com.norneno.domain.utility.CostFormatUtility;
import com.norneno.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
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

    private TestHost() {
    }

    /**
     * Starts the stand-in server on the port of the app's server_url setting, after dropping the
     * app's process-wide state that would otherwise outlive Robolectric's per-test application.
     */
    public static StubServer startServer() {
        // This runs before the server starts and before any activity, so the first screen of a
        // test finds no helper or format from an earlier test.
        freshState();
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        // The text after the last colon is taken as the port, so a setting ending in ":8080" gives
        // 8080; anything after the port number would make parseInt throw.
        return StubServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
    }

    /** Drops the open database helper and the cached cost format, as a new process would. */
    public static void freshState() {
        try {
            // The field is private and static, so reflection is the only way to clear it; if the
            // field is renamed, getDeclaredField throws, and that surfaces as
            // IllegalStateException.
            Field instance = DataBaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CostFormatUtility.resetFormat();
    }

    /** Binds the app's RoboSpice service; must run before an activity with a controller starts. */
    public static void bindSpiceService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate; the binder its onBind returns is
        // what later bindService calls for this component receive.
        NorneNoSpiceService service = Robolectric.setupService(NorneNoSpiceService.class);
        // Registering the component together with its binder lets the shadow application hand that
        // binder to the caller's ServiceConnection.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NorneNoSpiceService.class),
                service.onBind(new Intent(app, NorneNoSpiceService.class)));
    }

    /** Idles the main looper until the condition holds, failing after 20 seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time because the server answers on its own threads, not on
        // the main looper.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass runs every task already queued on the paused main looper, including
            // callbacks posted after server replies, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("condition not reached in time");
            try {
                // The short sleep gives background threads time to answer without spinning in a
                // tight loop.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Finds a shown view whose text is exactly {@code text}, or null. */
    public static TextView findText(View view, String text) {
        // An invisible view hides its whole subtree, so text under a GONE or INVISIBLE parent is
        // never found; only the visibility flag is checked, not the view's size or position.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The match must be the whole text, so "Harbor" does not match "Harbor Street";
        // contentEquals also accepts styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The last-added child is searched first, so when several views share the text, the
            // one drawn on top is returned.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the text on the activity's screen, then taps it (or the row holding it). */
    public static void tapText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // It waits first because lists are usually filled by a server reply; the second findText
        // sees the same tree, since nothing ran in between.
        idleUntil(() -> findText(root, text) != null);
        View view = findText(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        // Idling once lets the click handler's posted work run before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the dialog shown last and lets its callback run. */
    public static void tapDialogButton(int which) {
        // The dialog usually appears only after a click handler ran; getLatestDialog can still
        // return a dialog that was dismissed, hence the isShowing check.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Lets the button's callback and anything it posts run, such as LocationActivity starting
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once with a clear message instead of a NullPointerException on getComponent.
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // resume work has been scheduled when this returns.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
