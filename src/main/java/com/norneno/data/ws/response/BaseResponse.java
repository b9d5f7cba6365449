/*
 * Gson-mapped envelope that every response extends: a subclass picks the payload type T, and the
 * base holds the error object, a system flag and the server timestamp.
 */
package com.norneno.data.ws.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public abstract class BaseResponse<T> {

    @SerializedName("data")
    protected T data;

    @SerializedName("system")
    private String system;

    @SerializedName("error")
    private ServerError error;

    @SerializedName("timestamp")
    private String timestamp;

    public boolean isError() {
        return error != null;
    }

    public ServerError getError() {
        return error;
    }

    /**
     * True only when system equals "cache" in any letter case; a null system gives false.
     */
    public boolean isCache() {
        return "cache".equalsIgnoreCase(system);
    }

    public long getTimestamp() {
        // An absent or empty timestamp yields 0; non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(timestamp) ? 0 : Long.parseLong(timestamp);
    }

}
