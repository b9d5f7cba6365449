/*
 * Records food-item actions as events under the "food_item" category: ingredient changes, adding
 * or removing items in the menu and in the basket, changing parameters and collapsing all. Each
 * public method hands a fixed action to track, which forwards it to the single AnalyticsTracker,
 * and nothing is kept between calls.
 */
package com.norneno.analytics.eventprovider;

import android.content.Context;

import com.norneno.analytics.trackers.AnalyticsTracker;

public final class FoodItemEvents {

    private static final String CATEGORY = "food_item";

    private FoodItemEvents() {}

    public static void addIngredient(Context context) {
        track(context, "add_ingredient");
    }

    public static void removeIngredient(Context context) {
        track(context, "remove_ingredient");
    }

    public static void addFoodItemInMenu(Context context) {
        // The menu and basket variants log separate actions, so food_item/add_in_menu and
        // food_item/add_in_basket can be counted apart.
        track(context, "add_in_menu");
    }

    public static void removeFoodItemInMenu(Context context) {
        track(context, "remove_in_menu");
    }

    public static void changeFoodParameters(Context context) {
        track(context, "change_parameters");
    }

    public static void collapseAllFoodItem(Context context) {
        track(context, "collapse_all");
    }

    public static void addFoodItemInBasket(Context context) {
        track(context, "add_in_basket");
    }

    public static void removeFoodItemInBasket(Context context) {
        track(context, "remove_in_basket");
    }

    private static void track(Context context, String action) {
        AnalyticsTracker.getAnalyticsTracker(context).trackEvent(CATEGORY, action);
    }
}
