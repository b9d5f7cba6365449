/*
 * Wraps one Snackbar built at construction. The resource and text constructors chain down to the
 * View constructor, and the other methods pass straight through to that snackbar.
 */
package com.norneno.uikit.snakbar;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Builds a Snackbar; the Activity constructors anchor it on the activity's content view.
 * Duration is Snackbar.LENGTH_SHORT or Snackbar.LENGTH_LONG.
 */
public class ExtendedSnackBar {

    private final Snackbar snackbar;

    public ExtendedSnackBar(Activity activity, @StringRes int messageResId, int duration) {
        this(activity, activity.getString(messageResId), duration);
    }

    public ExtendedSnackBar(Activity activity, String message, int duration) {
        // android.R.id.content is the activity's content root, so the snackbar is anchored there
        // rather than on a particular child view.
        this(activity.findViewById(android.R.id.content), message, duration);
    }

    public ExtendedSnackBar(View anchor, String message, int duration) {
        snackbar = Snackbar.make(anchor, message, duration);
    }

    public Snackbar getSnackBar() {
        return snackbar;
    }

    public void setAction(@StringRes int textResId, View.OnClickListener listener) {
        snackbar.setAction(textResId, listener);
    }

    public void dismiss() {
        snackbar.dismiss();
    }
}
