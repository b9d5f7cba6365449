/*
 * Lists the two kinds of discount; no amounts or behaviour live here.
 */
package com.norneno.data.dto;

/**
 * How a discount value is meant. The JSON carries the constant names as they are.
 */
public enum DiscountType {
    FIXED,
    PERCENT
}
