/*
 * Each activity owns its own controller instance, created with the activity. The controller is
 * attached after the platform start and detached before the platform stop, so it is never bound
 * while the activity is stopped.
 */
package com.norneno.presentation.base.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.norneno.domain.controller.NorneNoController;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every activity: applies the default font and binds the controller to the activity only
 * between onStart and onStop, like BaseFragment does for fragments.
 */
public abstract class NorneNoBaseActivity extends AppCompatActivity {

    protected final NorneNoController norneNoController = new NorneNoController();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy needs the wrapped base context to apply the default font to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subclasses call super.onStart() first, so the controller is attached before they use it.
        norneNoController.attach(this);
    }

    @Override
    protected void onStop() {
        // Detached before super.onStop, the reverse of the order used in onStart.
        norneNoController.detach();
        super.onStop();
    }
}
