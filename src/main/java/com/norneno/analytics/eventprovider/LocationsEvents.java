/*
 * Records location-picker actions as events under the "locations" category: choosing a country,
 * city or district, and tapping the search field at each level. Every method forwards a fixed
 * action through track to the single AnalyticsTracker.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.trackers.AnalyticsTracker;

public final class LocationsEvents {

    private static final String CATEGORY = "locations";

    private LocationsEvents() {}

    public static void chosenCountry(Context context) {
        track(context, "chosen_country");
    }

    public static void chosenCity(Context context) {
        track(context, "chosen_city");
    }

    public static void chosenDistrict(Context context) {
        track(context, "chosen_district");
    }

    public static void clickInSearchViewCountry(Context context) {
        // The search actions use shorter texts than the method names, for example
        // locations/search_country.
        track(context, "search_country");
    }

    public static void clickInSearchViewCity(Context context) {
        track(context, "search_city");
    }

    public static void clickInSearchViewDistrict(Context context) {
        track(context, "search_district");
    }

    private static void track(Context context, String action) {
        AnalyticsTracker.getAnalyticsTracker(context).trackEvent(CATEGORY, action);
    }
}
