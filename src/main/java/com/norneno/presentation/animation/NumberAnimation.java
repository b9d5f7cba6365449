/*
 * Drives CostTextView.setCost from a ValueAnimator running from 0 to 1, blending the shown cost
 * and the target, and uses the view's tag to hold the one animation running on it. Any other use
 * of that view's tag would be overwritten here.
 */
package com.norneno.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.norneno.presentation.base.view.CostTextView;

/**
 * Counts a cost view from the value it shows to a new one.
 */
public class NumberAnimation {

    /**
     * In milliseconds, as ValueAnimator.setDuration expects.
     */
    private static final long DURATION = 300;

    private NumberAnimation() {
    }

    /**
     * Runs from view.getCost() to value and always ends with setCost(value). A running animation
     * on the same view (kept in its tag) is cancelled first, so the newer value wins.
     */
    public static void animationNumber(CostTextView view, double value) {
        Object running = view.getTag();
        if (running instanceof ValueAnimator) {
            ((ValueAnimator) running).cancel();
        }

        // Read after the cancel, so a run that was cut short restarts from what it last showed: at
        // 140 on the way to 200, a new target of 100 counts from 140 down to 100.
        double start = view.getCost();
        // Equal values skip the animator but still call setCost, so the text is refreshed anyway.
        if (start == value) {
            view.setCost(value);
            return;
        }

        // Animates a fraction, and the update listener maps it onto the cost range: from 100 to
        // 200, a fraction of 0.25 shows 125.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // Intermediate values are whole numbers, so the text does not flicker with decimals.
        animator.addUpdateListener(animation -> view.setCost(
                Math.round(start + (value - start) * animation.getAnimatedFraction())));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean isCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled run leaves the shown value to the animation that replaced it.
                if (!isCancelled) {
                    // Sets the exact target, which the rounded steps may not have shown, for
                    // example 149.5.
                    view.setCost(value);
                }
                // Clears the tag only while it still holds this animator, so an old run that ends
                // does not drop a newer run's entry.
                if (view.getTag() == animation) {
                    view.setTag(null);
                }
            }
        });
        view.setTag(animator);
        animator.start();
    }
}
