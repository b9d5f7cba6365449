/*
 * Records ordering actions under the "order" category: repeating an order, refreshing history,
 * choosing pickup or delivery, online or cash ordering, the outcome of finishing an order and
 * resending. Most methods forward a fixed action through track. Only chosenPayment adds a label,
 * so it uses the tracker's three-argument overload directly.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.trackers.AnalyticsTracker;

public final class OrderEvents {

    private static final String CATEGORY = "order";

    private OrderEvents() {}

    public static void clickRepeatOrder(Context context) {
        track(context, "click_repeat_order");
    }

    public static void updateHistory(Context context) {
        track(context, "update_history");
    }

    public static void selectPickup(Context context) {
        track(context, "select_pickup");
    }

    public static void selectDelivery(Context context) {
        track(context, "select_delivery");
    }

    public static void clickOrderingOnline(Context context) {
        track(context, "click_ordering_online");
    }

    public static void clickOrderingCash(Context context) {
        track(context, "click_ordering_cash");
    }

    public static void finishOrderFailure(Context context) {
        track(context, "finish_order_failure");
    }

    public static void finishOrderSuccess(Context context) {
        track(context, "finish_order_success");
    }

    public static void clickResend(Context context) {
        track(context, "click_resend");
    }

    /**
     * The payment name becomes the label, for example "event order/chosen_payment Cash". A null
     * name is logged as the text "null" by string concatenation.
     */
    public static void chosenPayment(Context context, String paymentName) {
        AnalyticsTracker.getAnalyticsTracker(context).trackEvent(CATEGORY, "chosen_payment", paymentName);
    }

    private static void track(Context context, String action) {
        AnalyticsTracker.getAnalyticsTracker(context).trackEvent(CATEGORY, action);
    }
}
