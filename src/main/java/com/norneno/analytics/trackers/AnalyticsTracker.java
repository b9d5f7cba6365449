/*
 * Event classes obtain the one shared instance through getAnalyticsTracker, which ignores its
 * context argument. They then call trackEvent with or without a label, while trackScreen names a
 * screen by its runtime class.
 */
package com.norneno.analytics.trackers;

import android.content.Context;
import android.util.Log;

/**
 * Writes screens and events to the log under the tag "Analytics". There is no analytics service,
 * so nothing else is kept or sent.
 */
public class AnalyticsTracker {

    private static final String TAG = "Analytics";

    /**
     * Created eagerly when the class loads, so getAnalyticsTracker needs no null check or locking.
     */
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    private AnalyticsTracker() {}

    public static AnalyticsTracker getAnalyticsTracker(Context context) {
        return instance;
    }

    /**
     * The screen is named by the class of the given object, e.g. a fragment.
     */
    public void trackScreen(Object screen) {
        Log.d(TAG, "screen " + screen.getClass().getSimpleName());
    }

    public void trackEvent(String category, String action) {
        Log.d(TAG, "event " + category + "/" + action);
    }

    public void trackEvent(String category, String action, String label) {
        Log.d(TAG, "event " + category + "/" + action + " " + label);
    }
}
