/*
 * Receives the order as a Serializable intent extra, shows it in a fragment added under a tag, and
 * finishes with RESULT_OK when the fragment asks to go to the basket. Callers start it through
 * startActivityForResult so they receive that result.
 */
package com.norneno.presentation.feature.history.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norneno.data.dto.history.Order;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.feature.history.fragment.HistoryOrderDetailsFragment;

/**
 * Hosts the details of one past order. RESULT_OK means the basket was refilled from the order and
 * the caller should show the basket.
 */
public class HistoryOrderDetailsActivity extends NorneNoBaseActivity {

    private static final String EXTRA_ORDER = "EXTRA_ORDER";

    public static void startActivityForResult(Activity from, Order order, int requestCode) {
        Intent intent = new Intent(from, HistoryOrderDetailsActivity.class);
        // The Order travels as a Serializable and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra(EXTRA_ORDER, order);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity gets its fragment back from the fragment manager.
        HistoryOrderDetailsFragment fragment = (HistoryOrderDetailsFragment) getFragmentManager()
                .findFragmentByTag(HistoryOrderDetailsFragment.TAG);
        if (fragment == null) {
            // The extra is read only when no fragment exists yet.
            Order order = (Order) getIntent().getSerializableExtra(EXTRA_ORDER);
            fragment = HistoryOrderDetailsFragment.getInstance(order);
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, HistoryOrderDetailsFragment.TAG)
                    .commit();
        }
        // Set on both paths because onCreate runs on a new activity instance each time, and the
        // listener must point to this one.
        fragment.setListener(this::onGoToBasket);
    }

    /**
     * Package-private; it is reached through the method reference above.
     */
    void onGoToBasket() {
        setResult(RESULT_OK);
        // setResult comes before finish, so the caller's onActivityResult gets RESULT_OK with the
        // request code it passed.
        finish();
    }
}
