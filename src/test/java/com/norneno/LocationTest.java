/*
 * Exercises LocationActivity against the local StubServer. Choosing a city and district saves the
 * branch, district, chain and currency, and starts MainActivity together with an UpdateDataService
 * statistics request. Later launches reuse the saved choice. A failed load replaces the progress
 * view with an error view. assertMainStarted holds the shared checks and clears the recorded
 * services, so each call sees only what the latest launch started.
 */
package com.norneno;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.norneno.data.SharedPrefUtil;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.ws.services.UpdateDataService;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the location on the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestHost.startServer();
        TestHost.bindSpiceService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Filtered choice saved, dialog once, saved location skips the picker, lone city/district skipped.
    @Test
    public void chosenLocationIsSavedAndLaterLaunchesOpenMain() {
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        View root = location.getWindow().getDecorView();
        TestHost.tapText(location, "Southland");
        TestHost.idleUntil(() -> TestHost.findText(root, "Hillside") != null);
        MenuItem search = ((Toolbar) location.findViewById(R.id.choose_location_toolbar)).getMenu()
                .findItem(R.id.action_search);
        search.expandActionView();
        ((TextView) search.getActionView().findViewById(R.id.search_src_text)).setText("hAR");
        TestHost.idleUntil(() -> TestHost.findText(root, "Hillside") == null);
        TestHost.tapText(location, "Harbor");
        // Harbor leads on to its own districts; tapping Old Town brings the confirmation dialog
        // answered next.
        TestHost.tapText(location, "Old Town");
        TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertMainStarted(location, 2, 21);
        assertEquals(1, SharedPrefUtil.getChainId(app));
        assertEquals("$", SharedPrefUtil.getCurrency(app));

        LocationActivity again = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // With a saved location the picker starts MainActivity at once. The first service it
        // starts is a REFRESH_LOCATION request, ahead of the statistics one.
        assertEquals("com.norneno.action.REFRESH_LOCATION", assertMainStarted(again, 2, 21).get(0).getAction());

        // After the settings and the dialog record are cleared, the third launch must pick again.
        // Northland then goes straight to branch 1, district 11, and shows no dialog.
        SharedPrefUtil.clearSetting(app);
        ShadowDialog.reset();
        LocationActivity third = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TestHost.tapText(third, "Northland");
        assertMainStarted(third, 1, 11);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // A failed location load shows the error view.
    @Test
    public void failedLoadShowsErrorView() {
        // Stopping the server before the activity is built makes its first location load fail.
        server.stop();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        View error = location.findViewById(R.id.error_loading_location);
        TestHost.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, location.findViewById(R.id.progress_view).getVisibility());
    }

    /**
     * Checks that activity handed over to MainActivity and that the choice reached both the prefs
     * and the settings database. Returns the UpdateDataService intents started since the last
     * call, in start order.
     */
    private List<Intent> assertMainStarted(Activity activity, int branchId, int districtId) {
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<Intent> updates = Stream.of(shadowOf(app).getAllStartedServices())
                .filter(i -> i.getComponent().getClassName().equals(UpdateDataService.class.getName())).toList();
        // Cleared so the next call sees only services started after this one.
        shadowOf(app).clearStartedServices();
        Intent statistic = updates.get(updates.size() - 1);
        assertEquals("com.norneno.action.UPDATE_STATISTIC", statistic.getAction());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(branchId, statistic.getIntExtra("EXTRA_BRANCH_ID", -1));
        assertEquals(branchId, SharedPrefUtil.getBranchId(app));
        assertEquals(districtId, SharedPrefUtil.getDistrictId(app));
        assertEquals(districtId, DataBaseHelper.getInstance(app).getSettingsDao().getDistrict().getId());
        return updates;
    }
}
