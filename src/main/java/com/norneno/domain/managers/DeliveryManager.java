/*
 * Answers delivery and opening-hour questions from the delivery info and work-time objects
 * obtained through BaseManager's getters; the free-delivery check builds on the paid-delivery
 * check.
 */
package com.norneno.domain.managers;

import android.content.Context;

import java.util.Calendar;

/**
 * Delivery terms and opening hours of the saved district. Every method throws
 * NullPointerException when the delivery info or district is not saved.
 */
public class DeliveryManager extends BaseManager {

    /**
     * True when the shop is closed now.
     */
    public boolean checkInNotWork(Context context) {
        // Calendar.getInstance gives the device's current time in its default time zone.
        return checkInNotWork(context, Calendar.getInstance());
    }

    /**
     * True when the shop is closed at the given time.
     */
    public boolean checkInNotWork(Context context, Calendar time) {
        // Inverts isWorking, so any time the work schedule rejects counts as closed.
        return !getInstanceWorkTime(context).isWorking(time);
    }

    /**
     * True when delivery is generally paid, even if a basket may reach free delivery.
     */
    public boolean isNotFreeDelivery(Context context) {
        // Any cost of 0 or less counts as free.
        return getInstanceDeliveryInfo(context).getDeliveryCost() > 0;
    }

    public double getMinSum(Context context) {
        return getInstanceDeliveryInfo(context).getMinSum();
    }

    /**
     * True when delivery costs nothing for a basket whose counted food price is clearPrice: either
     * delivery is free anyway or the price reaches the free-delivery sum (a sum of 0 never does).
     */
    public boolean checkFreeDelivery(Context context, double clearPrice) {
        double freeDeliverySum = getInstanceDeliveryInfo(context).getFreeDeliverySum();
        // With cost 50 and a free-delivery sum of 1000, a price of 999 gives false and 1000 gives
        // true; with cost 0 the result is true for any price.
        return !isNotFreeDelivery(context) || freeDeliverySum > 0 && clearPrice >= freeDeliverySum;
    }

    public int getDeliveryCost(Context context) {
        return getInstanceDeliveryInfo(context).getDeliveryCost();
    }
}
