/*
 * Static domain helpers; the only one reads the app's own version code from the package manager.
 */
package com.norneno.domain.utility;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norneno.domain.managers.CrashlyticsManager;

public class DomainUtils {

    private DomainUtils() {}

    /**
     * The installed app's versionCode, or 0 if the package cannot be read.
     */
    public static int getCurrentAppVersionCode(Context context) {
        try {
            // Flags 0 requests only basic package info, which already includes versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is logged as non-fatal before the fallback of 0 is returned.
            CrashlyticsManager.logThrowable(e);
            return 0;
        }
    }
}
