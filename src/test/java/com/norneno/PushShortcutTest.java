/*
 * Drives the push and shortcut flows end to end under Robolectric, with each test starting
 * StubServer and binding the spice service in setUp. Pushes are handed straight to
 * GcmIntentService, or shortcut intents are built. Each resulting Intent is then followed through
 * LocationActivity into MainActivity. The helpers read posted notifications from the shadowed
 * NotificationManager, replay their PendingIntents through NotificationStateChangeReceiver, and
 * look for the app's events under the Analytics log tag. A notification must be opened or
 * dismissed before getNextStartedActivity can return what it launched.
 */
package com.norneno;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.norneno.data.dto.leftmenu.TYPE_ITEM;
import com.norneno.data.ws.services.GcmIntentService;
import com.norneno.domain.receiver.NotificationStateChangeReceiver;
import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 12: push notifications and launcher shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class PushShortcutTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // startServer also clears the database helper and cost format before listening, so it
        // comes first; the spice service must be bound before any activity with a controller
        // starts.
        server = TestHost.startServer();
        TestHost.bindSpiceService();
        // Robolectric gives each test its own Application, so it is read again in every setUp
        // rather than kept across tests.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Every test starts the server on the same port from server_url, so a server left running
        // would make the next test's startServer fail to bind.
        server.stop();
    }

    // Each push type posts its notification; tapping opens its page, dismissing opens nothing.
    @Test
    public void pushesPostNotificationsThatOpenTheirPage() {
        // setupService creates the service and runs onCreate; the pushes below are delivered by
        // calling onMessageReceived directly rather than through an intent.
        GcmIntentService service = Robolectric.setupService(GcmIntentService.class);
        service.onMessageReceived("sender", push("no", "message", "Lunch is served"));
        service.onMessageReceived("sender", push("new_sale", "message", "Two for one"));
        // This push carries its text under message_key rather than message; the test expects it
        // shown as "Your order is now: Cooking".
        service.onMessageReceived("sender", push("change_status_order", "message_key", "cooking"));
        // Three notifications must remain, so no push may replace another by reusing its
        // notification id.
        assertEquals(3, shadowOf(app.getSystemService(NotificationManager.class)).size());

        // Notifications are looked up by id, not by arrival order: the order push is expected
        // under id 1 and the sale push under id 2, though the sale arrived second.
        tap(0, "Lunch is served", "PLAIN", TYPE_ITEM.MENU);
        tap(1, "Your order is now: Cooking", "ORDER", TYPE_ITEM.ORDER_HISTORY);
        // The sale's Intent is kept so LocationActivity can be built from it later, as the system
        // would after the tap.
        Intent open = tap(2, "Two for one", "SALE", TYPE_ITEM.SALE);

        // Dismissing replays deleteIntent; the receiver must start nothing and only log a swipe
        // event for the SALE push.
        receive(notification(2), false);
        // Every earlier Intent was already taken by tap, so null here means the dismissal started
        // no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(logged("event push/swipe SALE"));

        // Choosing a location and confirming the dialog must carry the SALE page from the
        // notification's Intent through to MainActivity.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, open).setup().get();
        TestHost.tapText(location, "Northland");
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertPage(TestHost.startNext(location, MainActivity.class), TYPE_ITEM.SALE);
    }

    // After the menu loads the three shortcuts exist and each opens the main screen on its page.
    @Test
    public void shortcutsOpenTheirPagesThroughLocationActivity() {
        // The same location choice as a user's first start; MainActivity has to load its menu
        // before any shortcut is published.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TestHost.tapText(location, "Northland");
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestHost.startNext(location, MainActivity.class);
        ShortcutManager shortcutManager = app.getSystemService(ShortcutManager.class);
        // Shortcuts appear only after the menu loads, so the looper is idled until all three exist
        // rather than checked once.
        TestHost.idleUntil(() -> shortcutManager.getDynamicShortcuts().size() == 3);

        Map<String, String> labels = new HashMap<>();
        for (ShortcutInfo shortcut : shortcutManager.getDynamicShortcuts()) {
            labels.put(shortcut.getId(), shortcut.getShortLabel().toString());
            // Shortcut ids are "id" followed by the TYPE_ITEM name, so substring(2) recovers the
            // page, for example "idSALE" gives SALE.
            TYPE_ITEM page = TYPE_ITEM.valueOf(shortcut.getId().substring(2));
            // Each shortcut's Intent must open LocationActivity, which forwards to MainActivity on
            // that page and logs a shortcuts/click event.
            LocationActivity from = Robolectric.buildActivity(LocationActivity.class, shortcut.getIntent()).setup().get();
            assertPage(TestHost.startNext(from, MainActivity.class), page);
            assertTrue(logged("event shortcuts/click " + page.name()));
        }
        assertEquals("Menu", labels.get("idMENU"));
        assertEquals("Sales", labels.get("idSALE"));
        assertEquals("Order history", labels.get("idORDER_HISTORY"));
    }

    /**
     * The action picks the push type and one more key carries its text; any other key the service
     * might read is left absent.
     */
    private Bundle push(String action, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString(key, value);
        return bundle;
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /**
     * Replays the PendingIntent the app attached, contentIntent for a tap or deleteIntent for a
     * swipe, by handing its saved Intent to a new receiver as the system would broadcast it.
     */
    private void receive(Notification notification, boolean open) {
        Intent intent = shadowOf(open ? notification.contentIntent : notification.deleteIntent).getSavedIntent();
        new NotificationStateChangeReceiver().onReceive(app, intent);
    }

    /**
     * Checks the notification's text and its push/received event, then opens it and returns the
     * Intent started; that Intent must target LocationActivity with the page name in
     * EXTRA_TYPE_ITEM.
     */
    private Intent tap(int id, String text, String pushType, TYPE_ITEM page) {
        Notification notification = notification(id);
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(logged("event push/received " + pushType));
        receive(notification, true);
        // getNextStartedActivity removes the Intent it returns, so each tap sees only the activity
        // its own click started.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(page.name(), open.getStringExtra(LocationActivity.EXTRA_TYPE_ITEM));
        assertTrue(logged("event push/click " + pushType));
        return open;
    }

    /**
     * There is no separate assert: idleUntil fails the test unless, within 20 seconds, the pager
     * has an adapter and stands at the index equal to the page's ordinal.
     */
    private void assertPage(MainActivity main, TYPE_ITEM page) {
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        TestHost.idleUntil(() -> pager.getAdapter() != null && pager.getCurrentItem() == page.ordinal());
    }

    /**
     * The whole message must match exactly, and all Analytics lines logged so far in the test
     * count, so an event from an earlier step still matches.
     */
    private boolean logged(String message) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item -> item.msg.equals(message));
    }
}
