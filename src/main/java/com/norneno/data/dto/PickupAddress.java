/*
 * Gson-filled pickup shop holding an id and an address text. There are no setters, so both stay as
 * parsed.
 */
package com.norneno.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A shop the customer can pick the order up from.
 */
public class PickupAddress implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("address")
    private String address;

    public int getId() {
        return id;
    }

    /**
     * The address text as the server sends it.
     */
    public String getShowingPickupAddress() {
        return address;
    }
}
