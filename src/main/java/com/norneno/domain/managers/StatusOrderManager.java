/*
 * Maps the six known status keys to string resources through a static table and resolves them
 * against the caller's context, so the text follows that context's resources.
 */
package com.norneno.domain.managers;

import android.content.Context;

import com.norneno.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a server order-status key into its display name.
 */
public class StatusOrderManager {

    /**
     * Filled once in the static block below and only read afterwards.
     */
    private static final Map<String, Integer> STATUS_NAMES = new HashMap<>();

    static {
        STATUS_NAMES.put("new", R.string.order_status_new);
        STATUS_NAMES.put("accepted", R.string.order_status_accepted);
        STATUS_NAMES.put("cooking", R.string.order_status_cooking);
        STATUS_NAMES.put("delivering", R.string.order_status_delivering);
        STATUS_NAMES.put("done", R.string.order_status_done);
        STATUS_NAMES.put("canceled", R.string.order_status_canceled);
    }

    private StatusOrderManager() {}

    /**
     * An unknown key is returned as given.
     */
    public static String normalizeName(Context context, String statusKey) {
        // Keys match case-sensitively; a null key finds nothing, so null is returned as given.
        Integer resId = STATUS_NAMES.get(statusKey);
        return resId == null ? statusKey : context.getString(resId);
    }
}
