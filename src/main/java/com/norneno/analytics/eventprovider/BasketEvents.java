/*
 * Records basket-screen user actions as analytics events. Each public method passes a fixed action
 * text to the private track helper. The helper sends it with the shared "basket" category to the
 * single AnalyticsTracker instance. The methods keep no state and can be called in any order.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.trackers.AnalyticsTracker;

public final class BasketEvents {

    private static final String CATEGORY = "basket";

    private BasketEvents() {}

    public static void goToBasketFromSubMenu(Context context) {
        track(context, "go_to_basket_from_sub_menu");
    }

    public static void goToBasketFromMainMenu(Context context) {
        track(context, "go_to_basket_from_main_menu");
    }

    public static void showMinSumDialog(Context context) {
        track(context, "show_min_sum_dialog");
    }

    public static void goToMenuFromMinSumDialog(Context context) {
        track(context, "go_to_menu_from_min_sum_dialog");
    }

    public static void closeMinSumDialog(Context context) {
        track(context, "close_min_sum_dialog");
    }

    public static void showingClearBasketDialog(Context context) {
        track(context, "show_clear_basket_dialog");
    }

    public static void clearBasketPositive(Context context) {
        // The action has no basket prefix of its own, because track adds the category: it is
        // logged as basket/clear_positive.
        track(context, "clear_positive");
    }

    public static void clearBasketNegative(Context context) {
        track(context, "clear_negative");
    }

    public static void goToBasketFromLeftMenu(Context context) {
        track(context, "go_to_basket_from_left_menu");
    }

    /**
     * The tracker is looked up on every call, and getAnalyticsTracker ignores the context it is
     * given.
     */
    private static void track(Context context, String action) {
        AnalyticsTracker.getAnalyticsTracker(context).trackEvent(CATEGORY, action);
    }
}
