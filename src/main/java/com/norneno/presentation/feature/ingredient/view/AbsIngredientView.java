/*
 * Template for an ingredient row. onFinishInflate finds the shared name and cost views and then
 * calls findViews. populate stores the group, the ingredient and both listeners, fills in name and
 * cost, and then calls updateField. Subclasses read the protected fields in updateField and reach
 * the listeners through the Optionals. These stay empty until populate runs, and become empty
 * again if populate receives nulls. Listener reports plus and minus taps, and only the plus tap
 * also carries the group.
 */
package com.norneno.presentation.feature.ingredient.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.presentation.base.view.CostTextView;

/**
 * Base of an ingredient row. It shows the ingredient's name (ingredient_item_name) and cost
 * (ingredient_item_cost); subclasses bind their own controls in findViews and refresh them in
 * updateField. Views are looked up in onFinishInflate, so the row must be inflated from layout.
 */
public abstract class AbsIngredientView extends LinearLayout {

    public interface Listener {
        void onPlusClick(CategoryIngredient categoryIngredient, Ingredient ingredient, NotifyListener notifyListener);

        void onMinusClick(Ingredient ingredient, NotifyListener notifyListener);
    }

    /**
     * Told after an ingredient count changed, so the rows can be redrawn.
     */
    public interface NotifyListener {
        void onNotifyItemChanged();
    }

    /**
     * Empty until populate runs, so any ifPresent call made before binding does nothing.
     */
    protected Optional<Listener> listenerOptional = Optional.empty();
    protected Optional<NotifyListener> notifyListenerOptional = Optional.empty();
    protected CategoryIngredient categoryIngredient;
    protected Ingredient ingredient;

    private TextView nameTextView;
    private CostTextView costTextView;

    public AbsIngredientView(Context context) {
        super(context);
    }

    public AbsIngredientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsIngredientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, which is why the
     * annotation is needed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsIngredientView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameTextView = (TextView) findViewById(R.id.ingredient_item_name);
        costTextView = (CostTextView) findViewById(R.id.ingredient_item_cost);
        // Called last, after super.onFinishInflate, when every child view already exists.
        findViews();
    }

    /**
     * Both listeners are kept together: a row never calls its listener without the notify
     * listener.
     */
    public void populate(CategoryIngredient categoryIngredient, Ingredient ingredient, Listener listener,
                         NotifyListener notifyListener) {
        this.categoryIngredient = categoryIngredient;
        this.ingredient = ingredient;
        this.listenerOptional = Optional.ofNullable(listener);
        this.notifyListenerOptional = Optional.ofNullable(notifyListener);

        // ingredient must be non-null here. The adapter binds only its ingredient rows through
        // populate, never its headers.
        nameTextView.setText(ingredient.getName());
        // A free ingredient shows the "free" text instead of a zero amount.
        if (ingredient.getCost() > 0) {
            costTextView.setCost(ingredient.getCost());
        } else {
            costTextView.setText(R.string.general_free);
        }
        // Runs last, so subclasses see the new ingredient and listeners when they refresh their
        // controls.
        updateField();
    }

    protected abstract void findViews();

    protected abstract void updateField();
}
