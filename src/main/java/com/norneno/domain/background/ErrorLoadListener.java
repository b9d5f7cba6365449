/*
 * A base listener that leaves onSuccess to subclasses and sends each failure to a new
 * PresentationErrorProcessor built for the stored activity, so error display stays in one place.
 */
package com.norneno.domain.background;

import android.app.Activity;

import com.norneno.domain.errorprocessor.PresentationErrorProcessor;

/**
 * Listener for screens: every failure goes to the PresentationErrorProcessor of the activity.
 * Subclasses that override onFailure call super first and then add their own handling.
 */
public abstract class ErrorLoadListener<T> implements ILoadListener<T> {

    private final Activity activity;

    public ErrorLoadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
        new PresentationErrorProcessor(activity).processError(exception);
    }
}
