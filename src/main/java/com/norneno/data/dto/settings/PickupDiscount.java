/*
 * Describes a pickup discount parsed by Gson: an amount, a DiscountType, a from_sum threshold and
 * a summation flag. Missing numbers read as 0, a missing flag as false, and a missing type as
 * null.
 */
package com.norneno.data.dto.settings;

import com.norneno.data.dto.DiscountType;
import com.google.gson.annotations.SerializedName;

public class PickupDiscount {
    @SerializedName("amount")
    private double amount;
    @SerializedName("summation")
    private boolean isSummation;
    @SerializedName("type")
    private DiscountType type;
    @SerializedName("from_sum")
    private double fromSum;

    public double getAmount() {
        return amount;
    }

    public boolean isSummation() {
        return isSummation;
    }

    public DiscountType getType() {
        return type;
    }

    public double getFromSum() {
        return fromSum;
    }
}
