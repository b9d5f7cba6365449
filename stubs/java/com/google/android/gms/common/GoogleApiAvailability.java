/*
 * Plain stand-in for the push-messaging service library, which cannot be had here. Only the
 * members the app calls exist.
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Always reports the services as available.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored, whereas the real call inspects the installed Play services.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
