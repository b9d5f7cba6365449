/*
 * Plain stand-in for the push-messaging service library, which cannot be had here. Only the
 * members the app calls exist.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
