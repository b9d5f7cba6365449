/*
 * Records the push notification lifecycle, received, clicked or swiped away, under the "push"
 * category. Each event is labelled with the push type's enum constant name. There is no track
 * helper here; each method calls the tracker's labelled overload itself.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.trackers.AnalyticsTracker;
import com.norneno.data.dto.push.PushType;

public final class PushEvents {

    private static final String CATEGORY = "push";

    private PushEvents() {}

    public static void receivedPush(Context context, PushType pushType) {
        AnalyticsTracker.getAnalyticsTracker(context).trackEvent(CATEGORY, "received", pushType.name());
    }

    public static void clickOnPush(Context context, PushType pushType) {
        AnalyticsTracker.getAnalyticsTracker(context).trackEvent(CATEGORY, "click", pushType.name());
    }

    public static void swipePush(Context context, PushType pushType) {
        AnalyticsTracker.getAnalyticsTracker(context).trackEvent(CATEGORY, "swipe", pushType.name());
    }
}
