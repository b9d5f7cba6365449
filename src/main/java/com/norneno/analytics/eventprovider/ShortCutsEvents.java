/*
 * Records a tap on an app shortcut as a "shortcuts/click" event, labelled with the caller's item
 * type name, through the single AnalyticsTracker.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.trackers.AnalyticsTracker;

public final class ShortCutsEvents {

    private static final String CATEGORY = "shortcuts";

    private ShortCutsEvents() {}

    public static void clickShortCut(Context context, String typeItemName) {
        AnalyticsTracker.getAnalyticsTracker(context).trackEvent(CATEGORY, "click", typeItemName);
    }
}
