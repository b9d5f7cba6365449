/*
 * Computes a basket's discount from the regional settings. Prices of the counted items are summed
 * through SumManager, and the regional percentage is applied to that sum. For pickup orders a
 * pickup discount is added or the larger one is taken, depending on the summation flag. The
 * combined pickup result is capped at the sum. The two public entry points differ only in which
 * items they count.
 */
package com.norneno.domain.managers;

import android.content.Context;

import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.DiscountType;
import com.norneno.data.dto.settings.PickupDiscount;
import com.norneno.domain.Basket;

public class DiscountManager extends BaseManager {

    /**
     * The discount on the counted food price: only items flagged both isInPrice and isInDiscount
     * add to the sum.
     */
    public double getDiscountForClear(Context context, Basket basket, boolean isPickup) {
        SumManager sumManager = new SumManager();
        double oldSum = 0;
        for (CartItem item : basket.getItems()) {
            if (item.isInPrice()) {
                if (item.isInDiscount()) {
                    oldSum += sumManager.getPrice(item);
                }
            }
        }
        return getDiscount(context, oldSum, isPickup);
    }

    /**
     * Counts every item flagged isInDiscount, whatever its isInPrice flag.
     */
    public double getDiscount(Context context, Basket basket, boolean isPickup) {
        SumManager sumManager = new SumManager();
        double oldSum = 0;
        for (CartItem item : basket.getItems()) {
            if (item.isInDiscount()) {
                oldSum += sumManager.getPrice(item);
            }
        }
        return getDiscount(context, oldSum, isPickup);
    }

    private double getDiscount(Context context, double oldSum, boolean isPickup) {
        double totalDiscount = 0.0;
        // An empty or zero sum returns 0 without reading any settings.
        if (oldSum != 0) {

            totalDiscount = getTotalDiscountForSum(context, oldSum);

            if (isPickup) {
                double pickupDiscount = getPickupDiscountForSum(context, oldSum);
                double sumDiscount;
                if (isSummation(context)) {
                    sumDiscount = totalDiscount + pickupDiscount;
                } else {
                    sumDiscount = Math.max(totalDiscount, pickupDiscount);
                }
                // Example: a total of 100 plus a pickup discount of 150 on a sum of 200 gives 250,
                // which is capped to 200; a non-pickup discount is not capped here.
                if (sumDiscount > oldSum) {
                    sumDiscount = oldSum;
                }
                totalDiscount = sumDiscount;
            }
        }
        return totalDiscount;
    }

    private double getTotalDiscountForSum(Context context, double oldSum) {
        // Percentage rounded to a whole number: a 10 percent discount on 1234 gives 123.4, which
        // rounds to 123.
        return (int) Math.round(getInstanceRegionalSettings(context).getItems().getDiscount() / 100D * oldSum);
    }

    private double getPickupDiscountForSum(Context context, double oldSum) {
        double pickupSum;
        // A sum below the configured fromSum threshold gets no pickup discount at all.
        if (oldSum < getInstanceRegionalSettings(context).getPickupSettings().getDiscount().getFromSum()) {
            pickupSum = 0.0;
        } else {
            final PickupDiscount discount = getInstanceRegionalSettings(context).getPickupSettings().getDiscount();
            pickupSum = discount.getAmount();
            DiscountType type = discount.getType();
            if (type != DiscountType.FIXED) {
                // A non-FIXED amount is a percentage: 5 on a sum of 1000 gives 50, while FIXED
                // uses the amount as is.
                pickupSum = (int) Math.round(pickupSum / 100D * oldSum);
            }
        }
        return pickupSum;
    }

    private boolean isSummation(Context context) {
        return getInstanceRegionalSettings(context).getPickupSettings().getDiscount().isSummation();
    }
}
