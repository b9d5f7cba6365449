/*
 * Binds one basket line (food name, quantity, unit cost, a cost-with-count equation and an
 * optional ingredient summary) and forwards plus, minus and ingredient taps to a listener. Click
 * handlers are attached once in onFinishInflate but read the cartItem and listener fields at tap
 * time. Calling populate again, as when the view is reused for another item, therefore sends later
 * taps to the new item. Taps before the first populate do nothing because the listener Optional
 * starts empty.
 */
package com.norneno.presentation.feature.basket.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.data.dto.CartItem;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.domain.managers.IngredientsManager;
import com.norneno.domain.managers.SumManager;
import com.norneno.domain.utility.CostFormatUtility;
import com.norneno.presentation.base.view.CostTextView;

public class CartItemView extends LinearLayout {

    private View plusView;
    private View minusView;
    private TextView countTextView;
    private TextView nameTextView;
    private CostTextView costTextView;
    private CostTextView costEqTextView;
    private TextView ingredientTextView;

    private SumManager sumManager = new SumManager();
    private IngredientsManager ingredientsManager = new IngredientsManager();

    private Optional<Listener> listenerOptional = Optional.empty();
    private CartItem cartItem;

    public interface Listener {
        void onPlusClick(CartItem cartItem);

        void onMinusClick(CartItem cartItem);

        void onClickShowingIngredients(CartItem cartItem);
    }

    public CartItemView(Context context) {
        super(context);
    }

    public CartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CartItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        plusView = findViewById(R.id.counter_plus);
        minusView = findViewById(R.id.counter_minus);
        countTextView = (TextView) findViewById(R.id.counter_count);
        nameTextView = (TextView) findViewById(R.id.basket_item_name);
        costTextView = (CostTextView) findViewById(R.id.basket_item_cost);
        costEqTextView = (CostTextView) findViewById(R.id.basket_item_cost_equation);
        ingredientTextView = (TextView) findViewById(R.id.basket_item_ingredient);
        setListeners();
    }

    /**
     * Each handler reaches the listener through ifPresent, so the notify methods below are only
     * called with a non-null listener.
     */
    private void setListeners() {
        plusView.setOnClickListener(view -> listenerOptional.ifPresent(this::notifyPlusClick));
        minusView.setOnClickListener(view -> listenerOptional.ifPresent(this::notifyMinusClick));
        ingredientTextView.setOnClickListener(view -> listenerOptional.ifPresent(this::notifyShowingIngredients));
    }

    private void notifyPlusClick(Listener listener) {
        listener.onPlusClick(cartItem);
    }

    private void notifyMinusClick(Listener listener) {
        listener.onMinusClick(cartItem);
    }

    private void notifyShowingIngredients(Listener listener) {
        listener.onClickShowingIngredients(cartItem);
    }

    /**
     * The cartItem parameter shadows the field, so "this." is required. A null listener turns
     * clicks into no-ops.
     */
    public void populate(CartItem cartItem, Listener listener) {
        this.cartItem = cartItem;
        this.listenerOptional = Optional.ofNullable(listener);

        nameTextView.setText(cartItem.getFood().getName());
        // The count is turned into a String first because TextView.setText with a bare int treats
        // it as a string resource id.
        countTextView.setText(String.valueOf(cartItem.getParameter().getCount()));
        updateCostField();
        updateIngredientField();
    }

    /**
     * Both fields read the same FoodParameter: costTextView gets the unit cost alone, while
     * costEqTextView gets the unit cost together with the quantity.
     */
    private void updateCostField() {
        FoodParameter foodParameter = cartItem.getParameter();
        costTextView.setCost(foodParameter.getCost());
        costEqTextView.setFullCost(foodParameter.getCost(), foodParameter.getCount());
    }

    private void updateIngredientField() {
        FoodParameter foodParameter = cartItem.getParameter();

        // The ingredient line shows only for a positive count; zero or less hides it and skips the
        // cost lookup entirely.
        int ingredientsCount = ingredientsManager.getIngredientsCount(foodParameter);

        if (ingredientsCount > 0) {
            ingredientTextView.setVisibility(VISIBLE);

            double costIngredients = sumManager.getIngredientCost(foodParameter);

            String ingredientsCostText;

            // A positive ingredient cost is formatted as money; zero or less shows the free label
            // instead.
            if (costIngredients > 0) {
                ingredientsCostText = CostFormatUtility.getInstance(
                                getContext())
                                .getFormattingString(costIngredients);
            } else {
                ingredientsCostText = getContext().getString(R.string.general_free);
            }

            // ingredientsCount picks the plural form and is also the first format argument, with
            // the cost text as the second. For example, 3 ingredients costing 150 select the form
            // for 3 and fill in 3 and the formatted 150.
            String ingredientsText = getContext().getResources()
                    .getQuantityString(R.plurals.ingredients_count,
                            ingredientsCount,
                            ingredientsCount,
                            ingredientsCostText
                    );

            ingredientTextView.setText(ingredientsText);
        } else {
            ingredientTextView.setVisibility(GONE);
        }
    }
}
