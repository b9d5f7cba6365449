/*
 * Static defect check; the method returns false on every device, so callers take their normal
 * path.
 */
package com.norneno.domain.managers;

import android.content.Context;

/**
 * Flags devices with a known platform defect that breaks the saved data. Such a device gets its
 * settings reset, skips push registration and has its caches cleared on update. No device is known
 * to have such a defect, so none is flagged. A flag that stayed true on a device would loop the
 * location screen and the main screen, which reset and reopen each other.
 */
public class BuggyAndroidManager {

    /**
     * Private constructor; the class is used only through its static check.
     */
    private BuggyAndroidManager() {}

    public static boolean isBuggyAndroid(Context context) {
        return false;
    }
}
