/*
 * Groups the regional configuration sent as one JSON object: text fields, payment options, and
 * nested pickup, items and info settings. SettingsDao saves it as JSON and rebuilds it with Gson,
 * so each nested type must remain something Gson can write and read. Any section missing from the
 * JSON comes back null.
 */
package com.norneno.data.dto.settings;

import com.norneno.data.dto.TextData;
import com.norneno.data.dto.delivery.Payment;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RegionalSettings implements Serializable {

    @SerializedName("fields")
    private List<TextData> fields;

    @SerializedName("payments")
    private List<Payment> payments;

    @SerializedName("pickup")
    private PickupSettings pickupSettings;

    @SerializedName("items")
    private ItemsSettings items;

    @SerializedName("info")
    private InfoSettings info;

    public List<TextData> getFields() {
        return fields;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public PickupSettings getPickupSettings() {
        return pickupSettings;
    }

    public ItemsSettings getItems() {
        return items;
    }

    public InfoSettings getInfo() {
        return info;
    }

}
