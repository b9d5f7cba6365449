/*
 * Category row view whose name and arrow views are looked up in onFinishInflate. It must therefore
 * be inflated from a layout containing both ids before populate or the arrow methods are called.
 * The arrow's state is a rotation of 0 or 180 degrees, either set at once or animated over 200 ms.
 */
package com.norneno.presentation.feature.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryFood;

/**
 * Category row of the expandable menu: the name and an arrow that points down when collapsed and
 * up when expanded.
 */
public class FoodCategoryItemView extends LinearLayout {

    private static final float ROTATION_COLLAPSED = 0f;
    private static final float ROTATION_EXPANDED = 180f;
    /**
     * The duration is in milliseconds, the unit ViewPropertyAnimator.setDuration takes.
     */
    private static final long ARROW_DURATION = 200;

    private TextView nameTextView;
    private View arrowView;

    public FoodCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameTextView = (TextView) findViewById(R.id.food_category_name);
        arrowView = findViewById(R.id.food_category_arrow);
    }

    public void populate(CategoryFood categoryFood) {
        nameTextView.setText(categoryFood.getName());
    }

    /**
     * Turns the arrow to the given state at once (binding and programmatic collapse).
     */
    public void setRotationArrow(boolean expanded) {
        // Cancelling first stops a running animation from overwriting the rotation that is set
        // next.
        arrowView.animate().cancel();
        arrowView.setRotation(getRotation(expanded));
    }

    /**
     * Animates the arrow on a user toggle. The expandable-list library passes the state BEFORE the
     * toggle here (false when the row is being expanded), so the arrow turns from that state to
     * the opposite one.
     */
    public void startAnimationArrow(boolean expanded) {
        arrowView.animate().cancel();
        // Jumping to the starting angle first makes the turn always cover the full 180 degrees,
        // even if an earlier animation stopped halfway. For example, expanded=false animates from
        // 0 to 180.
        arrowView.setRotation(getRotation(expanded));
        arrowView.animate().rotation(getRotation(!expanded)).setDuration(ARROW_DURATION).start();
    }

    private static float getRotation(boolean expanded) {
        return expanded ? ROTATION_EXPANDED : ROTATION_COLLAPSED;
    }
}
