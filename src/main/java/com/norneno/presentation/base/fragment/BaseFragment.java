/*
 * Base for app fragments: each instance creates its own NorneNoController, attaches it to the host
 * activity on start and detaches it on stop, reports the screen to the analytics tracker once its
 * view exists, and on each resume checks a stored flag that sends the user back to location
 * selection.
 */
package com.norneno.presentation.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.norneno.R;
import com.norneno.analytics.trackers.AnalyticsTracker;
import com.norneno.data.SharedPrefUtil;
import com.norneno.domain.Basket;
import com.norneno.domain.Globals;
import com.norneno.domain.controller.NorneNoController;
import com.norneno.presentation.feature.locations.activity.LocationActivity;

public abstract class BaseFragment extends Fragment {

    protected final NorneNoController norneNoController = new NorneNoController();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.getAnalyticsTracker(getActivity()).trackScreen(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        norneNoController.attach(getActivity());
    }

    @Override
    public void onStop() {
        norneNoController.detach();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragments derived from BaseLocationFragment skip this check.
        if (!(this instanceof BaseLocationFragment)) {
            checkIsNeedForceUpdateLocation(getActivity());
        }
    }

    /**
     * if an update is expected with a forced update of local locations
     */
    private void checkIsNeedForceUpdateLocation(Activity activity) {
        // The application must be a Globals, or the cast below throws. When the flag is set,
        // settings tied to the shared basket are reset, a toast explains why, LocationActivity is
        // started and the current activity is finished.
        if (SharedPrefUtil.isNeedForceUpdateLocation(activity)) {
            Basket basket = ((Globals) activity.getApplication()).getBasket();
            norneNoController.resetAllSettings(basket);
            Toast.makeText(activity, R.string.error_old_locations, Toast.LENGTH_SHORT).show();
            LocationActivity.startActivity(activity);
            activity.finish();
        }
    }


}
