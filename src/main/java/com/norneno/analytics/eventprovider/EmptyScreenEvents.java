/*
 * Records which empty screen, history or basket, the user left for the menu, as events under the
 * "empty_screen" category sent through track to the shared AnalyticsTracker.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.trackers.AnalyticsTracker;

public final class EmptyScreenEvents {

    private static final String CATEGORY = "empty_screen";

    private EmptyScreenEvents() {}

    public static void goToMenuFromHistory(Context context) {
        track(context, "go_to_menu_from_history");
    }

    public static void goToMenuFromBasket(Context context) {
        track(context, "go_to_menu_from_basket");
    }

    private static void track(Context context, String action) {
        // Produces log lines such as "event empty_screen/go_to_menu_from_history".
        AnalyticsTracker.getAnalyticsTracker(context).trackEvent(CATEGORY, action);
    }
}
