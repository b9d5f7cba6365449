/*
 * Runs location refresh and statistics registration through the service's own NorneNoController,
 * which stays attached for the service's lifetime. The static start methods build intents whose
 * action selects the branch taken in onHandleIntent. A refresh requests the locations and waits on
 * a latch until a listener fires. It then either saves the matching district or sets the
 * forced-location-update flag when the saved branch or district is missing from the reply.
 */
package com.norneno.data.ws.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.norneno.data.SharedPrefUtil;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.locations.City;
import com.norneno.data.dto.locations.Country;
import com.norneno.data.dto.locations.District;
import com.norneno.data.ws.response.LocationsResponse;
import com.norneno.domain.background.ILoadListener;
import com.norneno.domain.controller.NorneNoController;
import com.norneno.domain.managers.CrashlyticsManager;
import com.norneno.domain.managers.StatisticManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Background work started from the location screen: refreshing the saved location and
 * registering the statistics. Each intent is handled on the service's worker thread, which
 * waits for the controller's result while the main thread delivers it.
 */
public class UpdateDataService extends IntentService {

    private static final String ACTION_REFRESH_LOCATION = "com.norneno.action.REFRESH_LOCATION";
    private static final String ACTION_UPDATE_STATISTIC = "com.norneno.action.UPDATE_STATISTIC";
    private static final String EXTRA_BRANCH_ID = "EXTRA_BRANCH_ID";

    /**
     * Attached in onCreate before any intent is handled, so calls from onHandleIntent run at once
     * rather than being queued by the controller.
     */
    private final NorneNoController norneNoController = new NorneNoController();

    public UpdateDataService() {
        super(UpdateDataService.class.getSimpleName());
    }

    /**
     * Reloads the locations. When the saved district is gone, the next screen that resumes resets
     * the settings and opens the location screen; otherwise the fresh district is saved.
     */
    public static void startRefreshLocation(Context context) {
        Intent intent = new Intent(context, UpdateDataService.class);
        intent.setAction(ACTION_REFRESH_LOCATION);
        context.startService(intent);
    }

    public static void startUpdateStatistic(Context context, int branchId) {
        Intent intent = new Intent(context, UpdateDataService.class);
        intent.setAction(ACTION_UPDATE_STATISTIC);
        intent.putExtra(EXTRA_BRANCH_ID, branchId);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the SpiceManager so results can be delivered; onDestroy detaches only after
        // IntentService has handled every queued intent.
        norneNoController.attach(this);
    }

    @Override
    public void onDestroy() {
        norneNoController.detach();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_REFRESH_LOCATION.equals(intent.getAction())) {
            refreshLocation();
        } else if (ACTION_UPDATE_STATISTIC.equals(intent.getAction())) {
            // -1 is the branch id used when the extra is missing.
            new StatisticManager(this, norneNoController).run(intent.getIntExtra(EXTRA_BRANCH_ID, -1), false);
        }
    }

    /**
     * Blocks the worker thread until the listener fires, so the service is not stopped (and the
     * controller detached) before the reply arrives.
     */
    private void refreshLocation() {
        // A count of one: whichever of onFailure or onSuccess fires releases the wait.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        norneNoController.getLocation(new ILoadListener<LocationsResponse>() {
            @Override
            public void onFailure(Exception exception) {
                // The saved location stays as it is; the next start tries again.
                CrashlyticsManager.logThrowable(exception);
                countDownLatch.countDown();
            }

            @Override
            public void onSuccess(LocationsResponse answer) {
                // A reply without data says nothing about the saved location.
                if (answer.getCountries() != null) {
                    checkSavedLocation(answer.getCountries());
                }
                countDownLatch.countDown();
            }
        });
        try {
            // This must run on the worker thread. On the main thread it would deadlock, because
            // the listener that counts down is delivered on that same thread.
            countDownLatch.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; a result that arrives later is still handled by
            // the listener.
            CrashlyticsManager.logThrowable(e);
        }
    }

    private void checkSavedLocation(List<Country> countries) {
        District district = findSavedDistrict(countries);
        // The stored district is left unchanged here; only the flag records that the saved
        // location is gone.
        if (district == null) {
            SharedPrefUtil.setNeedForceUpdateLocation(this, true);
        } else {
            // Overwrites the stored district with the fresh one from the reply, so a changed name,
            // phone or work time reaches the stored settings.
            DataBaseHelper.getInstance(this).getSettingsDao().saveDistrict(district);
        }
    }

    /**
     * The saved district inside the saved city (branch), or null when either is no longer served.
     */
    private District findSavedDistrict(List<Country> countries) {
        // Example: with saved branch 5 and district 12, only cities with id 5 are searched and the
        // first district with id 12 among them is returned. If city 5 in one country lacks
        // district 12, the search goes on through the later countries.
        int branchId = SharedPrefUtil.getBranchId(this);
        int districtId = SharedPrefUtil.getDistrictId(this);
        for (Country country : countries) {
            // Assumes each country has a city list and each matching city has a district list; a
            // null list throws NullPointerException.
            for (City city : country.getCityList()) {
                if (city.getId() != branchId) {
                    continue;
                }
                for (District district : city.getDistrictList()) {
                    if (district.getId() == districtId) {
                        return district;
                    }
                }
            }
        }
        return null;
    }
}
