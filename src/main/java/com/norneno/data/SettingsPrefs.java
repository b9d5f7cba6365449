/*
 * Stores the pre-order flag in a private shared-preferences file separate from the one
 * SharedPrefUtil uses. Because of that, SharedPrefUtil.clearSetting leaves the flag untouched.
 */
package com.norneno.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session settings kept in shared preferences.
 */
public class SettingsPrefs {

    private static final String PREFS_NAME = "norneno_settings";

    private static final String KEY_PRE_ORDER_MODE = "pre_order_mode";

    private SettingsPrefs() {}

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * While on, a closed shop still accepts basket changes. False by default.
     */
    public static boolean isPreOrderMode(Context context) {
        return getPrefs(context).getBoolean(KEY_PRE_ORDER_MODE, false);
    }

    public static void setIsPreOrderMode(Context context, boolean isPreOrderMode) {
        // apply saves in the background, but the in-memory preferences hold the new value at once,
        // so a following isPreOrderMode call already sees it.
        getPrefs(context).edit().putBoolean(KEY_PRE_ORDER_MODE, isPreOrderMode).apply();
    }
}
