/*
 * A Gson-filled record of one past order's cart: its line items, two discount texts and the
 * discount kind. It only exposes the parsed values and computes nothing, so callers read
 * discountPickup according to discountType.
 */
package com.norneno.data.dto.history;

import com.norneno.data.dto.DiscountType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The cart of a past order. Discount texts may be null or empty when no discount applied.
 */
public class CartOrder implements Serializable {
    @SerializedName("items")
    private List<CartOrderItem> items;
    @SerializedName("discount")
    private String discount;
    @SerializedName("discount_pickup")
    private String discountPickup;
    @SerializedName("discount_type")
    private DiscountType discountType;

    public List<CartOrderItem> getItems() {
        return items;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * A percent value when the type is PERCENT, otherwise an amount parsed as a number.
     */
    public String getDiscountPickup() {
        return discountPickup;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }
}
