/*
 * Thin static wrappers over Crashlytics that report a throwable as non-fatal and tag later reports
 * with the app name and user id.
 */
package com.norneno.domain.managers;

import com.crashlytics.android.Crashlytics;

/**
 * Non-fatal crash reporting through Crashlytics.
 */
public class CrashlyticsManager {

    /**
     * Custom key under which the app name is attached to reports.
     */
    private static final String KEY_APP_NAME = "app_name";

    private CrashlyticsManager() {}

    public static void logThrowable(Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    public static void setAppName(String appName) {
        Crashlytics.setString(KEY_APP_NAME, appName);
    }

    public static void setUserId(String userId) {
        Crashlytics.setUserIdentifier(userId);
    }
}
