/*
 * Started for a result with one parent CategoryFood. onCreate either finds the tagged
 * CategoriesMenuFragment, or makes one, hands it the category and adds it to the content view.
 * Either way, it then points the fragment's listener at goToBasket, which returns RESULT_OK and
 * closes the activity.
 */
package com.norneno.presentation.feature.menu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.feature.menu.fragment.CategoriesMenuFragment;

/**
 * Sub menu of one parent category: its sub-categories in a CategoriesMenuFragment. RESULT_OK means
 * the user asked for the basket.
 */
public class CategoriesMenuActivity extends NorneNoBaseActivity {

    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";

    /**
     * The caller gets RESULT_OK for requestCode when the basket is chosen. Leaving any other way,
     * such as Back, gives RESULT_CANCELED.
     */
    public static void startActivityForResult(Activity activity, CategoryFood category, int requestCode) {
        Intent intent = new Intent(activity, CategoriesMenuActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager already holds the fragment with its saved list.
        CategoriesMenuFragment fragment = (CategoriesMenuFragment) getFragmentManager()
                .findFragmentByTag(CategoriesMenuFragment.TAG);
        if (fragment == null) {
            fragment = CategoriesMenuFragment.getInstance();
            // Only a new fragment gets the parent category. A found fragment already has its own.
            fragment.setParentCategory((CategoryFood) getIntent().getSerializableExtra(EXTRA_CATEGORY));
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, CategoriesMenuFragment.TAG)
                    .commit();
        }
        // Set after both branches, so a fragment found after recreation reports to this new
        // activity.
        fragment.setListener(this::goToBasket);
    }

    private void goToBasket() {
        setResult(RESULT_OK);
        finish();
    }
}
