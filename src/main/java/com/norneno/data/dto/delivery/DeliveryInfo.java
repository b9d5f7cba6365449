/*
 * Carries the district's delivery cost, minimum order sum and free-delivery threshold as Gson
 * parses them, with no logic of its own.
 */
package com.norneno.data.dto.delivery;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Delivery terms of the current district. Missing numbers read as 0: a zero delivery cost means
 * delivery is free, and a zero free-delivery sum means no basket makes paid delivery free.
 */
public class DeliveryInfo implements Serializable {
    /**
     * Declared as an int, unlike the two double sums, so the delivery cost is always a whole
     * number.
     */
    @SerializedName("delivery_cost")
    private int deliveryCost;
    @SerializedName("min_sum")
    private double minSum;
    /**
     * Counted food price from which delivery becomes free.
     */
    @SerializedName("free_delivery_sum")
    private double freeDeliverySum;

    public int getDeliveryCost() {
        return deliveryCost;
    }

    public double getMinSum() {
        return minSum;
    }

    public double getFreeDeliverySum() {
        return freeDeliverySum;
    }
}
