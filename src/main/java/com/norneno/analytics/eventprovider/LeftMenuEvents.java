/*
 * Records taps in the left side menu, changing location and calling, as events under the
 * "left_menu" category, sent through track to the shared AnalyticsTracker without keeping state.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.trackers.AnalyticsTracker;

public final class LeftMenuEvents {

    private static final String CATEGORY = "left_menu";

    private LeftMenuEvents() {}

    public static void clickChangeLocation(Context context) {
        track(context, "click_change_location");
    }

    public static void clickCallUs(Context context) {
        track(context, "click_call_us");
    }

    private static void track(Context context, String action) {
        AnalyticsTracker.getAnalyticsTracker(context).trackEvent(CATEGORY, action);
    }
}
