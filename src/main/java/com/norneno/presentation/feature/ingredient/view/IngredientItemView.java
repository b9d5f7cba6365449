/*
 * Ingredient row with an add button and a plus/minus counter that passes clicks on to the listener
 * held by AbsIngredientView. updateField chooses between the add button and the count display
 * depending on the ingredient's current count.
 */
package com.norneno.presentation.feature.ingredient.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norneno.R;

public class IngredientItemView extends AbsIngredientView {
	private TextView countTextView;
	private View addButton;

	public IngredientItemView(Context context) {
		super(context);
	}

	public IngredientItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IngredientItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public IngredientItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void findViews() {
		// findViews is called through AbsIngredientView, so these lookups and click bindings
		// happen wherever the base class calls it.
		countTextView = (TextView) findViewById(R.id.counter_count);
		addButton = findViewById(R.id.ingredient_item_add);
		// The add button and the counter's plus button both go through notifyPlusClick, so both
		// trigger the same add action.
		addButton.setOnClickListener(view -> notifyPlusClick());
		findViewById(R.id.counter_plus).setOnClickListener(view -> notifyPlusClick());
		findViewById(R.id.counter_minus).setOnClickListener(view -> notifyMinusClick());
	}

	private void notifyPlusClick() {
		// If no listener is set, the click is dropped; otherwise the row's notify listener is
		// passed along so the handler can ask this row to refresh.
		listenerOptional.ifPresent(listener -> listener.onPlusClick(categoryIngredient, ingredient, notifyListenerOptional.get()));
	}

	private void notifyMinusClick() {
		listenerOptional.ifPresent(listener -> listener.onMinusClick(ingredient, notifyListenerOptional.get()));
	}

	@Override
	protected void updateField() {
		int count = ingredient.getCount();
		// With a count of 0, only the add button is shown; with a count of, for example, 2, the
		// add button is hidden and the counter reads "2". The count text is not changed when the
		// count is 0.
		if(count == 0) {
			addButton.setVisibility(VISIBLE);
		} else {
			addButton.setVisibility(GONE);
			countTextView.setText(String.valueOf(count));
		}
	}
}
