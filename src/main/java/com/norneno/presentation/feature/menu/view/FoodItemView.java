/*
 * Binds one Food into a row whose child views are looked up once in onFinishInflate, so it must
 * come from a layout with all these ids. populate stores the food and the listener; the four click
 * handlers set at inflation pass that stored food to the listener, which changes it and triggers a
 * rebind. The cost, the count and the parameter text all come from the food's chosen parameter.
 * Changing the chosen index and rebinding therefore switches all three together.
 */
package com.norneno.presentation.feature.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Optional;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norneno.R;
import com.norneno.data.dto.foods.Food;
import com.norneno.data.dto.foods.FoodParameter;
import com.norneno.data.dto.foods.Label;
import com.norneno.presentation.base.view.CostTextView;

/**
 * Food row of the menu: image, name, label, description, the chosen parameter's cost and count
 * with plus/minus, and buttons for parameters (only with more than one) and ingredients (only when
 * the chosen parameter has them).
 */
public class FoodItemView extends LinearLayout {

    private ImageView imageView;
    private TextView nameTextView;
    private TextView labelTextView;
    private TextView descriptionTextView;
    private CostTextView costTextView;
    private TextView parametersView;
    private View ingredientsView;
    private View plusView;
    private View minusView;
    private TextView countTextView;

    /**
     * Stays empty until populate is called, so a click before the first bind reaches no one.
     */
    private Optional<Listener> listenerOptional = Optional.empty();
    /**
     * Stays null until populate; because the listener is also empty until then, no callback ever
     * receives this null.
     */
    private Food food;

    public interface Listener {
        void onPlusClick(Food food);

        void onMinusClick(Food food);

        void onClickShowingIngredients(Food food);

        void onClickShowingParameters(Food food);
    }

    public FoodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.food_item_image);
        nameTextView = (TextView) findViewById(R.id.food_item_name);
        labelTextView = (TextView) findViewById(R.id.food_item_label);
        descriptionTextView = (TextView) findViewById(R.id.food_item_description);
        costTextView = (CostTextView) findViewById(R.id.food_item_cost);
        parametersView = (TextView) findViewById(R.id.food_item_parameters);
        ingredientsView = findViewById(R.id.food_item_ingredients);
        plusView = findViewById(R.id.counter_plus);
        minusView = findViewById(R.id.counter_minus);
        countTextView = (TextView) findViewById(R.id.counter_count);
        setListeners();
    }

    /**
     * Set once at inflation; the lambdas read the listener and food at click time, so a rebound
     * row reports its newest food.
     */
    private void setListeners() {
        plusView.setOnClickListener(view -> listenerOptional.ifPresent(l -> l.onPlusClick(food)));
        minusView.setOnClickListener(view -> listenerOptional.ifPresent(l -> l.onMinusClick(food)));
        ingredientsView.setOnClickListener(view -> listenerOptional.ifPresent(l -> l.onClickShowingIngredients(food)));
        parametersView.setOnClickListener(view -> listenerOptional.ifPresent(l -> l.onClickShowingParameters(food)));
    }

    /**
     * A null listener turns clicks into no-ops.
     */
    public void populate(Food food, Listener listener) {
        this.food = food;
        listenerOptional = Optional.ofNullable(listener);

        nameTextView.setText(food.getName());
        descriptionTextView.setText(food.getDescription());
        // Universal Image Loader loads the image asynchronously. Each bind requests the current
        // food's image for this same ImageView.
        ImageLoader.getInstance().displayImage(food.getImage(), imageView);

        updateLabelField();
        updateParameterFields();
    }

    private void updateLabelField() {
        // Visibility is set in both branches, because a recycled row may still show the label of
        // an earlier food.
        if (food.isHaveLabel()) {
            Label label = food.getLabel();
            labelTextView.setVisibility(VISIBLE);
            labelTextView.setText(label.getName());
            labelTextView.setTextColor(label.getTextColor());
            labelTextView.setBackgroundColor(label.getBgColor());
        } else {
            labelTextView.setVisibility(GONE);
        }
    }

    private void updateParameterFields() {
        FoodParameter parameter = food.getChosenParameter();
        costTextView.setCost(parameter.getCost());
        // Shows only the chosen parameter's count. For example, a food with two sizes counted 2
        // and 0 shows 0 after switching to the second size.
        countTextView.setText(String.valueOf(parameter.getCount()));

        // The chosen size is only worth showing, and choosing, when there is more than one.
        if (food.getParameters().size() > 1) {
            parametersView.setVisibility(VISIBLE);
            parametersView.setText(parameter.getDescription());
        } else {
            parametersView.setVisibility(GONE);
        }

        // Uses the food-level isHaveIngredient flag. It is set on every bind, so a recycled row
        // never keeps an earlier food's visibility.
        ingredientsView.setVisibility(food.isHaveIngredient() ? VISIBLE : GONE);
    }
}
