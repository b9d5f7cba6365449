/*
 * Holds one past order as Gson reads it from a history response: ids and order number, status,
 * dates, total, customer contact, address parts, payment and delivery methods, and the nested
 * cart. The class has no setters, so its values are filled in by deserialization. Most fields are
 * plain strings passed on as received, with no parsing or checking here.
 */
package com.norneno.data.dto.history;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Order implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("order_number")
    private String number;
    @SerializedName("status_order")
    private String status;
    @SerializedName("date")
    private Date date;
    @SerializedName("date_preorder")
    private Date datePreOrder;
    @SerializedName("total")
    private double total;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("district_name")
    private String districtName;
    @SerializedName("street")
    private String street;
    @SerializedName("home")
    private String home;
    @SerializedName("block")
    private String block;
    @SerializedName("entrance")
    private String entrance;
    @SerializedName("code")
    private String code;
    @SerializedName("floor")
    private String floor;
    @SerializedName("apartment")
    private String apartment;
    @SerializedName("delivery_time")
    private String deliveryTime;
    @SerializedName("change")
    private String change;
    @SerializedName("persons")
    private String persons;
    @SerializedName("comment")
    private String comment;
    @SerializedName("pickup_address")
    private String pickupAddress;
    /**
     * The nested cart contents; null when the JSON has no "cart" key.
     */
    @SerializedName("cart")
    private CartOrder cartOrder;
    /**
     * A missing "prepayment" key leaves this false.
     */
    @SerializedName("prepayment")
    private boolean prepayment;
    @SerializedName("payment_method")
    private String paymentMethod;
    @SerializedName("delivery_method")
    private String deliveryMethod;
    /**
     * Kept as raw text; any conversion to a time is left to callers.
     */
    @SerializedName("timestamp_countdown")
    private String timestampCountdown;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Boxes the primitive total into a Double, so the result is never null; a missing "total" key
     * reads as 0.0.
     */
    public Double getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getStreet() {
        return street;
    }

    public String getHome() {
        return home;
    }

    public String getBlock() {
        return block;
    }

    public String getEntrance() {
        return entrance;
    }

    public String getCode() {
        return code;
    }

    public String getFloor() {
        return floor;
    }

    public String getApartment() {
        return apartment;
    }

    public String getChange() {
        return change;
    }

    public String getPersons() {
        return persons;
    }

    public String getComment() {
        return comment;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public CartOrder getCartOrder() {
        return cartOrder;
    }

    public boolean isPrepayment() {
        return prepayment;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public String getTimestampCountDown() {
        return timestampCountdown;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getNumber() {
        return number;
    }
}
