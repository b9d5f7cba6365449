/*
 * Describes one payment method as Gson parses it: id, display name, cash and web flags, and for
 * web payments a nested UrlBack with the success and fail addresses. Nothing is computed. The two
 * flags are independent booleans, so this class does not stop both or neither from being set.
 */
package com.norneno.data.dto.delivery;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A payment method offered in the region. Web payments open a payment page and carry the
 * post-back URLs that page redirects to when it is done.
 */
public class Payment implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("cash")
    private boolean cash;
    @SerializedName("web")
    private boolean web;
    @SerializedName("url_back")
    private UrlBack urlBack;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCash() {
        return cash;
    }

    public boolean isWeb() {
        return web;
    }

    /**
     * Null for payments that are not web payments.
     */
    public UrlBack getUrlBack() {
        return urlBack;
    }

    /**
     * Static nested, so it is parsed and serialized without a reference to an outer Payment.
     */
    public static class UrlBack implements Serializable {
        @SerializedName("success_url")
        private String successUrl;
        @SerializedName("fail_url")
        private String failUrl;

        public String getSuccessUrl() {
            return successUrl;
        }

        public String getFailUrl() {
            return failUrl;
        }
    }
}
