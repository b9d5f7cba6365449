/*
 * Holds an integer discount and a preorder flag parsed by Gson; missing keys read as 0 and false.
 */
package com.norneno.data.dto.settings;

import com.google.gson.annotations.SerializedName;

public class ItemsSettings {
    @SerializedName("discount")
    private int discount;
    @SerializedName("preorder")
    private boolean isPreOrder;

    public int getDiscount() {
        return discount;
    }

    public boolean isPreOrder() {
        return isPreOrder;
    }

}
