/*
 * Opened from a fragment with one Food in its intent. onCreate puts an IngredientsFragment for
 * that food into the content view, but only when none is attached yet. The food is read back with
 * getSerializableExtra under the same key that startActivity writes.
 */
package com.norneno.presentation.feature.ingredient.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.norneno.data.dto.foods.Food;
import com.norneno.presentation.base.activity.NorneNoBaseActivity;
import com.norneno.presentation.feature.ingredient.fragment.IngredientsFragment;

/**
 * Hosts the ingredient choice for one food. The fragment writes every change to the basket and
 * closes this activity from its toolbar.
 */
public class IngredientsActivity extends NorneNoBaseActivity {

    private static final String EXTRA_FOOD = "EXTRA_FOOD";

    /**
     * Uses the fragment's activity as the Intent context, so the fragment must be attached when
     * this is called.
     */
    public static void startActivity(Fragment from, Food food) {
        Intent intent = new Intent(from.getActivity(), IngredientsActivity.class);
        intent.putExtra(EXTRA_FOOD, food);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity gets its fragment back from the fragment manager.
        if (getFragmentManager().findFragmentByTag(IngredientsFragment.TAG) == null) {
            // Read only when a new fragment is built. A recreated activity never reads the extra
            // again.
            Food food = (Food) getIntent().getSerializableExtra(EXTRA_FOOD);
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, IngredientsFragment.getInstance(food), IngredientsFragment.TAG)
                    .commit();
        }
    }
}
