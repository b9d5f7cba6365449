/*
 * Holds pickup options parsed by Gson: an enable flag, a minimal sum and a nested PickupDiscount,
 * which is null when the JSON has no "discount" object.
 */
package com.norneno.data.dto.settings;

import com.google.gson.annotations.SerializedName;

public class PickupSettings {
    @SerializedName("enable")
    private boolean isEnable;
    @SerializedName("minimal_sum")
    private double minSum;
    @SerializedName("discount")
    private PickupDiscount discount;

    public boolean isEnable() {
        return isEnable;
    }

    public double getMinSum() {
        return minSum;
    }

    public PickupDiscount getDiscount() {
        return discount;
    }
}
