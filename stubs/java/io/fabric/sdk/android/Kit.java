// Plain stand-in for the crash-reporting library, which cannot be had here. It writes what it is
// given to android.util.Log.
package io.fabric.sdk.android;

/**
 * A library component handed to Fabric.Builder.kits.
 */
public abstract class Kit {
}
