/*
 * Reads and writes small values in one private shared-preferences file, each behind its own key
 * constant. Every getter supplies a default, so an absent key yields -1, 0, false or a default
 * text rather than an error. Writes go through apply, which saves to disk in the background while
 * later reads in the same process already see the new value. Location ids are saved one at a time,
 * the three country formats together, and clearSetting removes the location group in a single
 * edit.
 */
package com.norneno.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.norneno.data.dto.locations.Country;

/**
 * Small values kept in shared preferences: the chosen location, the chosen country's display
 * formats, the user id and app state flags.
 */
public class SharedPrefUtil {

    /**
     * This file name differs from the one SettingsPrefs uses, so keys here never collide with its
     * pre-order flag.
     */
    private static final String PREFS_NAME = "norneno_prefs";

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_CHAIN_ID = "chain_id";
    private static final String KEY_BRANCH_ID = "branch_id";
    private static final String KEY_DISTRICT_ID = "district_id";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_COST_FORMAT = "cost_format";
    private static final String KEY_DATE_FORMAT = "date_format";
    /**
     * The stored flag means the dialog was shown. The getter inverts it, so an absent key means
     * the dialog is still needed.
     */
    private static final String KEY_DIALOG_SAVE_LOCATION_SHOWN = "dialog_save_location_shown";
    private static final String KEY_TIME_TO_SHOW_UPDATE_DIALOG = "time_to_show_update_dialog";
    private static final String KEY_FORCE_UPDATE_LOCATION = "force_update_location";

    /**
     * Shared default for the chain, branch and district getters, so callers test all three against
     * the same -1.
     */
    private static final int NO_LOCATION_ID = -1;
    private static final String DEFAULT_CURRENCY = "";
    private static final String DEFAULT_COST_FORMAT = "p c";
    private static final String DEFAULT_DATE_FORMAT = "dd.MM.yyyy HH:mm";

    private SharedPrefUtil() {}

    /**
     * Looked up on each call; the platform caches one instance per file name, so repeated lookups
     * reuse it.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when no user is known.
     */
    public static int getUserId(Context context) {
        return getPrefs(context).getInt(KEY_USER_ID, 0);
    }

    public static void saveUserId(Context context, int userId) {
        // After this call getUserId returns userId. Saving 0 would be indistinguishable from
        // having no user.
        getPrefs(context).edit().putInt(KEY_USER_ID, userId).apply();
    }

    /**
     * 0 on the first install.
     */
    public static int getSavedAppVersion(Context context) {
        return getPrefs(context).getInt(KEY_APP_VERSION, 0);
    }

    /**
     * After this call getSavedAppVersion returns versionCode instead of the first-install 0.
     */
    public static void updateVersionApp(Context context, int versionCode) {
        getPrefs(context).edit().putInt(KEY_APP_VERSION, versionCode).apply();
    }

    /**
     * -1 when no chain is chosen.
     */
    public static int getChainId(Context context) {
        return getPrefs(context).getInt(KEY_CHAIN_ID, NO_LOCATION_ID);
    }

    public static void saveChainId(Context context, int chainId) {
        getPrefs(context).edit().putInt(KEY_CHAIN_ID, chainId).apply();
    }

    /**
     * -1 when no city is chosen; the city id is the branch id.
     */
    public static int getBranchId(Context context) {
        return getPrefs(context).getInt(KEY_BRANCH_ID, NO_LOCATION_ID);
    }

    public static void saveBranchId(Context context, int branchId) {
        // Since the branch id is the city id, this is the call that records the chosen city.
        getPrefs(context).edit().putInt(KEY_BRANCH_ID, branchId).apply();
    }

    /**
     * -1 when no district is chosen.
     */
    public static int getDistrictId(Context context) {
        return getPrefs(context).getInt(KEY_DISTRICT_ID, NO_LOCATION_ID);
    }

    public static void saveDistrictId(Context context, int districtId) {
        getPrefs(context).edit().putInt(KEY_DISTRICT_ID, districtId).apply();
    }

    /**
     * Stores the country's currency, cost format and date format. A null value falls back to the
     * default when read.
     */
    public static void saveCountryData(Context context, Country country) {
        // One edit writes all three keys, so once apply runs, readers see the currency and both
        // formats of the same country together. A null country throws before apply, leaving
        // nothing written.
        getPrefs(context).edit()
                .putString(KEY_CURRENCY, country.getCurrency())
                .putString(KEY_COST_FORMAT, country.getCostFormat())
                .putString(KEY_DATE_FORMAT, country.getDateFormat())
                .apply();
    }

    /**
     * "" when no country is saved.
     */
    public static String getCurrency(Context context) {
        return getPrefs(context).getString(KEY_CURRENCY, DEFAULT_CURRENCY);
    }

    /**
     * "p" stands for the cost and "c" for the currency; "p c" when no country is saved.
     */
    public static String getCostFormat(Context context) {
        return getPrefs(context).getString(KEY_COST_FORMAT, DEFAULT_COST_FORMAT);
    }

    /**
     * A SimpleDateFormat pattern; "dd.MM.yyyy HH:mm" when no country is saved.
     */
    public static String getDateFormat(Context context) {
        return getPrefs(context).getString(KEY_DATE_FORMAT, DEFAULT_DATE_FORMAT);
    }

    /**
     * True until setNeedDialogSaveLocation is called.
     */
    public static boolean isNeedDialogSaveLocation(Context context) {
        // Negated because the stored flag means shown. With no key the read gives false, so the
        // dialog counts as needed.
        return !getPrefs(context).getBoolean(KEY_DIALOG_SAVE_LOCATION_SHOWN, false);
    }

    /**
     * Records that the save-location dialog was confirmed, so it is not needed again.
     */
    public static void setNeedDialogSaveLocation(Context context) {
        // Takes no value and only ever stores true. No method in this class clears the flag, so
        // isNeedDialogSaveLocation stays false from then on, even after clearSetting.
        getPrefs(context).edit().putBoolean(KEY_DIALOG_SAVE_LOCATION_SHOWN, true).apply();
    }

    /**
     * 0 when the update dialog was never shown.
     */
    public static long getTimeToShowUpdateDialog(Context context) {
        return getPrefs(context).getLong(KEY_TIME_TO_SHOW_UPDATE_DIALOG, 0);
    }

    public static void setTimeToShowUpdateDialog(Context context, long time) {
        getPrefs(context).edit().putLong(KEY_TIME_TO_SHOW_UPDATE_DIALOG, time).apply();
    }

    /**
     * True when the background refresh found the saved location outdated.
     */
    public static boolean isNeedForceUpdateLocation(Context context) {
        // The flag persists across restarts until it is set to false or clearSetting removes it.
        return getPrefs(context).getBoolean(KEY_FORCE_UPDATE_LOCATION, false);
    }

    public static void setNeedForceUpdateLocation(Context context, boolean isNeed) {
        getPrefs(context).edit().putBoolean(KEY_FORCE_UPDATE_LOCATION, isNeed).apply();
    }

    /**
     * Forgets the chosen location, the country formats and the force-update flag. The user id, the
     * saved app version and the save-location dialog flag are kept.
     */
    public static void clearSetting(Context context) {
        // All keys go in one edit. Afterwards the three location getters return -1 and the format
        // getters return their defaults.
        getPrefs(context).edit()
                .remove(KEY_CHAIN_ID)
                .remove(KEY_BRANCH_ID)
                .remove(KEY_DISTRICT_ID)
                .remove(KEY_CURRENCY)
                .remove(KEY_COST_FORMAT)
                .remove(KEY_DATE_FORMAT)
                .remove(KEY_FORCE_UPDATE_LOCATION)
                .apply();
    }
}
