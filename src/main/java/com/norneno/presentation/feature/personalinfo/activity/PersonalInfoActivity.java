/*
 * Starts for a result with a pickup-mode flag, hands that flag to the fragment it hosts, and turns
 * the fragment's callback into RESULT_OK followed by finish.
 */
package com.norneno.presentation.feature.personalinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.feature.personalinfo.fragment.PersonalInfoFragment;

/**
 * Hosts the order details screen. It finishes with RESULT_OK when the user should go on to the
 * order history.
 */
public class PersonalInfoActivity extends NorneNoBaseActivity {

    private static final String EXTRA_PICKUP_MODE = "EXTRA_PICKUP_MODE";

    public static void startActivityForResult(Activity activity, int requestCode, boolean isPickupModeActive) {
        Intent intent = new Intent(activity, PersonalInfoActivity.class);
        // onCreate reads this back with a default of false, so a start without the extra opens the
        // non-pickup form.
        intent.putExtra(EXTRA_PICKUP_MODE, isPickupModeActive);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PersonalInfoFragment fragment;
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would put a second copy on screen.
        if (savedInstanceState == null) {
            fragment = PersonalInfoFragment.getInstance(getIntent().getBooleanExtra(EXTRA_PICKUP_MODE, false));
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, PersonalInfoFragment.TAG)
                    .commit();
        } else {
            // After recreation the restored fragment is reused and only needs its listener again.
            fragment = (PersonalInfoFragment) getFragmentManager().findFragmentByTag(PersonalInfoFragment.TAG);
        }
        // The listener is set on both paths because this lambda finishes the current activity
        // instance, which is a new one after recreation.
        fragment.setListener(() -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
