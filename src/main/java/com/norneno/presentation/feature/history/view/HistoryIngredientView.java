/*
 * Binds one ingredient of a past order to a row, showing its name and a cost that takes the
 * ingredient count into account. The child views are looked up once in onFinishInflate, so
 * populate and hideDivider work only on a view inflated from a layout that contains those ids.
 */
package com.norneno.presentation.feature.history.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.presentation.base.view.CostTextView;

public class HistoryIngredientView extends LinearLayout {
	private TextView nameTextView;
	private CostTextView costTextView;
	private View dividerView;

	public HistoryIngredientView(Context context) {
		super(context);
	}

	public HistoryIngredientView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistoryIngredientView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public HistoryIngredientView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only after inflation has finished, so the fields stay null until here
		// and calling populate or hideDivider earlier throws a NullPointerException.
		nameTextView = (TextView) findViewById(R.id.history_details_ingredient_name);
		costTextView = (CostTextView) findViewById(R.id.history_details_ingredient_cost);
		dividerView = findViewById(R.id.history_details_ingredient_divider);
	}

	public void populate(Ingredient ingredient) {
		nameTextView.setText(ingredient.getName());
		updateCostField(ingredient);
	}

	private void updateCostField(Ingredient ingredient) {
		// A count of exactly 1 shows the plain cost, while any other count, for example 3 or 0,
		// goes through setFullCost with both the cost and the count.
		if (ingredient.getCount() == 1) {
			costTextView.setCost(ingredient.getCost());
		} else {
			costTextView.setFullCost(ingredient.getCost(), ingredient.getCount());
		}
	}

	public void hideDivider() {
		// INVISIBLE rather than GONE keeps the divider's space in the layout, so row heights stay
		// the same after it is hidden.
		dividerView.setVisibility(View.INVISIBLE);
	}
}
