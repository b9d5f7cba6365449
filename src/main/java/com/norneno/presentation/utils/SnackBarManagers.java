/*
 * Keeps a weak reference to the latest snackbar in static state, so each newly shown one dismisses
 * its predecessor.
 */
package com.norneno.presentation.utils;

import android.support.design.widget.Snackbar;

import java.lang.ref.WeakReference;

/**
 * Shows snackbars one at a time: showing one dismisses the one shown before.
 */
public final class SnackBarManagers {

    /**
     * Weak, so a snackbar left here does not keep its activity alive.
     */
    private static WeakReference<Snackbar> lastSnackbar = new WeakReference<>(null);

    private SnackBarManagers() {
    }

    public static void show(Snackbar snackbar) {
        Snackbar previous = lastSnackbar.get();
        // The same snackbar shown twice is not dismissed before it shows again. A snackbar already
        // collected reads as null and is skipped.
        if (previous != null && previous != snackbar) {
            previous.dismiss();
        }
        lastSnackbar = new WeakReference<>(snackbar);
        snackbar.show();
    }
}
