/*
 * Started for a result with one CategoryFood. onCreate reuses the tagged FoodsMenuFragment or
 * builds one from the intent's category, then points the fragment's listener at goToBasket.
 * goToBasket sets RESULT_OK and finishes.
 */
package com.norneno.presentation.feature.menu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.feature.menu.fragment.FoodsMenuFragment;

/**
 * Foods of one category in a FoodsMenuFragment. RESULT_OK means the user asked for the basket.
 */
public class FoodsMenuActivity extends NorneNoBaseActivity {

    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";

    public static void startActivityForResult(Activity activity, CategoryFood category, int requestCode) {
        Intent intent = new Intent(activity, FoodsMenuActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FoodsMenuFragment fragment = (FoodsMenuFragment) getFragmentManager()
                .findFragmentByTag(FoodsMenuFragment.TAG);
        // A new fragment is made only on first creation. After recreation the intent's category is
        // not read again.
        if (fragment == null) {
            fragment = FoodsMenuFragment.getInstance((CategoryFood) getIntent().getSerializableExtra(EXTRA_CATEGORY));
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, FoodsMenuFragment.TAG)
                    .commit();
        }
        // Outside the if, so the listener is renewed for a fragment that survived recreation.
        fragment.setListener(this::goToBasket);
    }

    private void goToBasket() {
        // Finishing with RESULT_OK reaches the starter's onActivityResult. Back gives
        // RESULT_CANCELED instead.
        setResult(RESULT_OK);
        finish();
    }
}
